/*
 * Immutable value record of one server's ranking inputs: guid, original list position, quality
 * rank, normalized delay, failure count and cooldown flag. It provides field-by-field equality, a
 * matching hash and a readable string form.
 */
package unnamed;

public final class RankedServer {
    public final String guid;
    public final int originalIndex;
    public final int qualityRank;
    public final long normalizedDelay;
    public final int failureCount;
    public final boolean inCooldown;

    public RankedServer(String guid, int originalIndex, int qualityRank, long normalizedDelay, int failureCount, boolean inCooldown) {
        this.guid = guid;
        this.originalIndex = originalIndex;
        this.qualityRank = qualityRank;
        this.normalizedDelay = normalizedDelay;
        this.failureCount = failureCount;
        this.inCooldown = inCooldown;
    }

    /**
     * Equal only when all six fields match. The guid is compared through ObjectChecks.areEqual,
     * and the primitive fields with ==.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RankedServer)) {
            return false;
        } else if (!ObjectChecks.areEqual(this.guid, ((RankedServer)other).guid)) {
            return false;
        } else if (this.originalIndex != ((RankedServer)other).originalIndex) {
            return false;
        } else if (this.qualityRank != ((RankedServer)other).qualityRank) {
            return false;
        } else if (this.normalizedDelay != ((RankedServer)other).normalizedDelay) {
            return false;
        } else if (this.failureCount != ((RankedServer)other).failureCount) {
            return false;
        } else {
            return this.inCooldown == ((RankedServer)other).inCooldown;
        }
    }

    public int hashCode() {
        // Calls guid.hashCode() directly, so a null guid throws here, although equals accepts it.
        int withGuid = this.guid.hashCode() * 31;
        // Folds the fields in the same order that equals checks them, passing 31 as the multiplier
        // to each mixing helper.
        int withIndex = HashUtils.mixInt(this.originalIndex, withGuid, 31);
        int withRank = HashUtils.mixInt(this.qualityRank, withIndex, 31);
        int withDelay = ResourceUtils.hashMix(this.normalizedDelay, withRank, 31);
        int withFailures = HashUtils.mixInt(this.failureCount, withDelay, 31);
        // The cooldown flag's hash is added last, with no further multiply.
        return Boolean.hashCode(this.inCooldown) + withFailures;
    }

    public String toString() {
        return "RankedServer(guid=" + this.guid + ", originalIndex=" + this.originalIndex + ", qualityRank=" + this.qualityRank + ", normalizedDelay=" + this.normalizedDelay + ", failureCount=" + this.failureCount + ", inCooldown=" + this.inCooldown + ")";
    }
}
