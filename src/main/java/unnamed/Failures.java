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
}
