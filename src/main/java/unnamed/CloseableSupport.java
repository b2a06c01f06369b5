package unnamed;

/**
 * Reached when a resource handed to ResourceUtils' close helpers is of no type they know how to
 * close or release.
 */
public final class CloseableSupport {
    private CloseableSupport() {
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
