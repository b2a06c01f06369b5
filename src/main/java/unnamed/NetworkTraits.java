/*
 * Immutable value of three network flags, internet, vpn and validated, with field-by-field
 * equality, a matching hash and a readable toString.
 */
package unnamed;

public final class NetworkTraits {
    public final boolean internet;

    public final boolean vpn;

    public final boolean validated;

    public NetworkTraits(final boolean internet, final boolean vpn, final boolean validated) {
        this.internet = internet;
        this.vpn = vpn;
        this.validated = validated;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof NetworkTraits)) {
            return false;
        } else {
            NetworkTraits other = ((NetworkTraits) o);
            if (this.internet != other.internet) {
                return false;
            } else if (this.vpn != other.vpn) {
                return false;
            } else {
                return this.validated == other.validated;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash folds the flags in a fixed order, internet then vpn through
        // HashUtils.mixBoolean, then validated added last, so equal flag sets always hash alike.
        int hash = HashUtils.mixBoolean(Boolean.hashCode(this.internet) * 31, 31, this.vpn);
        return Boolean.hashCode(this.validated) + hash;
    }

    @Override
    public final String toString() {
        return "NetworkTraits(internet=" + this.internet + ", vpn=" + this.vpn + ", validated=" + this.validated + ")";
    }
}
