/*
 * Job that turns a suspend block into a continuation at construction, passing itself as both
 * arguments to create, and starts that continuation on run.
 */
package unnamed;

public final class LaunchedTask extends JobHandle {
    public final Resumable continuation;

    public LaunchedTask(ElementArray context, SuspendFunction2 block) {
        super(context, false);
        continuation = ((ContinuationFactory) block).create(this, this);
    }

    // Starts the coroutine; on failure records the cause as the result and rethrows it.
    @Override
    public final void run() {
        try {
            Resumable continuation = this.continuation;

            try {
                Coroutines.runCoroutine(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation), UnitValue.INSTANCE);
                return;
            } catch (Throwable e) {
                Throwable e2 = e;
                if (e instanceof CompletedFailure) {
                    e2 = ((CompletedFailure) e).cause;
                }
                completeExceptionally(ResultUtils.createFailure(e2));
                // The cause, unwrapped from CompletedFailure when needed, is recorded as the job's
                // failure before the throw, so completion happens before the caller sees the
                // exception.
                throw rethrow(e2);
            }
        } catch (Throwable e3) {
            throw rethrow(e3);
        }
    }

    /**
     * The generic cast lets a checked Throwable escape without a throws clause; the return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
