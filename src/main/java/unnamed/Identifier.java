/*
 * Value wrapper over the camera library's Identifier type, whose equality compares the wrapped
 * values by reference.
 */
package unnamed;

public final class Identifier extends androidx.camera.core.impl.Identifier {
    public final Object value;

    public Identifier(final Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof Identifier) {
            Object other = ((Identifier) o).value;
            // Reference comparison: two wrappers around equal but distinct strings are unequal,
            // although their hash codes match.
            return this.value == other;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // A null value makes hashCode throw NullPointerException; the XOR with 1000003 only mixes
        // the bits.
        return this.value.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return "Identifier{value=" + this.value + "}";
    }
}
