package unnamed;

/** Failed checks that end the current call. */
public final class Checks {
    private Checks() {
    }

    /** A when/switch branch that cannot be reached. */
    public static void unreachable() {
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /** A failed require(...). */
    public static void requireFailed(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A failed check(...). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
