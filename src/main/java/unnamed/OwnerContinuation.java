/*
 * Continuation frame for a suspending method of SuspendOwner. On resumption it stores the result,
 * sets the sign bit of label to mark the call as a resume rather than a fresh call, and re-enters
 * owner.resume with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public SuspendOwner tempOwner;
    public final SuspendOwner owner;
    public Object result;
    public int label;

    public OwnerContinuation(SuspendOwner suspendOwner, Continuation continuation) {
        super(continuation);
        this.owner = suspendOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.resume(null, this);
    }
}
