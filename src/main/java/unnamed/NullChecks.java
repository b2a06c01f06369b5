package unnamed;

/**
 * Shared failure helper for required values that turned out null.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /** Throws a NullPointerException carrying the given message. */
    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
