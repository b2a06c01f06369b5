package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class DeferredCompletion extends AbstractResolvableFuture {
    public final boolean completeExceptionally(Throwable exception) {
        // Only when ATOMIC_HELPER.casValue succeeds does complete run and true return. Otherwise
        // this returns false without calling complete.
        return setException(exception);
    }
}
