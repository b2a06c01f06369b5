/*
 * Continuation holding state, result and label between suspensions of
 * VpnController.commitSnapshot; each resume stores the result, sets label's sign bit, and
 * re-enters commitSnapshot with null and itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** {@code commitSnapshot} 的挂起续体（状态机字段）。 */
public final class SuspendContinuation extends ContinuationImpl {
    public ServerConfig state;
    public Object result;
    public int label;
    public final VpnController owner;

    public SuspendContinuation(VpnController owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.commitSnapshot(null, this);
    }
}
