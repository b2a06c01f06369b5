package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class DeferredCompletion extends AbstractResolvableFuture {
    public final boolean completeExceptionally(Throwable exception) {
        // Only when f.i succeeds does c run and true return. Otherwise this returns false without
        // calling c.
        return setException(exception);
    }
}
