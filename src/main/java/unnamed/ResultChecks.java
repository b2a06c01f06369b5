package unnamed;

import kotlin.ResultKt;

/**
 * Reads results that are either a value or a ErrorBox.
 */
public final class ResultChecks {
    private ResultChecks() {
    }

    /** The exception of a ErrorBox, else null. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof ErrorBox ? ((ErrorBox) result).exception : null;
    }

    /** Rethrows a failure delivered as a coroutine's resume value. */
    public static void throwIfFailed(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
