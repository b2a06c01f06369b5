package unnamed;

public final class DeferredCompletion extends DeferredBase {
    public final boolean completeExceptionally(Throwable exception) {
        CompletedExceptionally completedExceptionally = new CompletedExceptionally(exception);
        // Only when f.i succeeds does c run and true return. Otherwise this returns false without
        // calling c.
        if (DeferredBase.f.i(this, null, completedExceptionally)) {
            DeferredBase.c(this);
            return true;
        }
        return false;
    }
}
