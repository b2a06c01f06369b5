package unnamed;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Results that are either a value or a failure (an ErrorBox, or a Kotlin Result failure).
 */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** A Kotlin Result failure holding the exception, as a coroutine's resume value. */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** The exception of a failure, else null. */
    public static Throwable exceptionOrNull(Object result) {
        if (result instanceof ErrorBox) {
            return ((ErrorBox) result).exception;
        }
        if (result instanceof Result.Failure) {
            return ((Result.Failure) result).exception;
        }
        return null;
    }
}
