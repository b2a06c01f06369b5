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

    /** Adds the hash of a string field to hash, then multiplies by factor. */
    public static int combineString(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    /** Same step as mixBoolean, under the name some callers use. */
    public static int combineBoolean(int hash, int factor, boolean value) {
        return mixBoolean(hash, factor, value);
    }

    /** Adds an int field to hash, then multiplies by factor (value first, as callers pass it). */
    public static int mixInt(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }

    /** Adds the hash of a long field to hash, then multiplies by factor. */
    public static int combineLong(int hash, int factor, long value) {
        return (hash + Long.hashCode(value)) * factor;
    }

    /** Logs an error under tag, its message made of the three parts. */
    public static void reportError(String prefix, String detail, String suffix, String tag) {
        android.util.Log.e(tag, prefix + detail + suffix);
    }

    /** Appends name and suffix to builder and returns its text, e.g. a hash and ".apk". */
    public static String hashFileName(String name, String suffix, StringBuilder builder) {
        return builder.append(name).append(suffix).toString();
    }
}
