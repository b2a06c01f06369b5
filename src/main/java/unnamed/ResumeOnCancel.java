/*
 * Cancellation node that resumes its ActionSink with Unit.a when cancelled. allowsResume always
 * returns false.
 */
package unnamed;

public final class ResumeOnCancel extends CancellationNode {
    public final ActionSink continuation;

    public ResumeOnCancel(ActionSink continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean allowsResume() {
        return false;
    }

    @Override
    public final void onCancelled(Throwable th) {
        continuation.resume(Unit.a);
    }
}
