package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

/**
 * Job operations, handed on to kotlinx.coroutines.
 */
public final class JobOps {
    private JobOps() {
    }

    /** Cancels every child of the context's job, leaving the job itself active. */
    public static void cancelChildren(CoroutineContext context) {
        JobKt.cancelChildren(context, (java.util.concurrent.CancellationException) null);
    }
}
