package unnamed;

import kotlin.NoWhenBranchMatchedException;

/**
 * Throws for a failed requirement or an unmatched branch.
 */
public final class Failures {
    private Failures() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void noBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }

    /** A failed state check (the ad-slot owner's main-thread check). */
    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed state requirement; always throws. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed state check without a message; always throws. */
    public static void fail() {
        throw new IllegalStateException();
    }
}
