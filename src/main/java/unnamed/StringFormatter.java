package unnamed;

/**
 * Builds the short messages that name an index and a size.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** prefix + index + middle + size, e.g. "index: 3, size: 2". */
    public static String build(String prefix, int index, int size, String middle) {
        return prefix + index + middle + size;
    }
}
