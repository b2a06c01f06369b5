package unnamed;

/**
 * Writes a number after a fixed prefix.
 */
public final class LongText {
    private LongText() {
    }

    public static String prefixed(long value, String prefix) {
        return prefix + value;
    }
}
