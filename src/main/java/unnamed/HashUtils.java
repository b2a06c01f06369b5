package unnamed;

/**
 * Hash steps shared by generated hashCode methods: each folds one more field into the running hash.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /** Adds the hash of a boolean field to hash, then multiplies by factor. */
    public static int mixBoolean(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }

    /** Same step as mixBoolean, under the name some callers use. */
    public static int addBooleanHash(int hash, int factor, boolean value) {
        return mixBoolean(hash, factor, value);
    }
}
