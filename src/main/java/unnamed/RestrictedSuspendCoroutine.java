package unnamed;

/**
 * Coroutine whose context is always EmptyCoroutineContext; construction fails if a non-null
 * completion carries any other context.
 */
public abstract class RestrictedSuspendCoroutine extends ContinuationImpl {

    public RestrictedSuspendCoroutine(Continuation completion) {
        super(completion);
        if (completion != null) {
            if (completion.getContext() != EmptyCoroutineContext.INSTANCE) {
                Checks.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
                throw null;
            }
        }
    }

    @Override
    public CancellationCause getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
