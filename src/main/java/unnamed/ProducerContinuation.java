/*
 * Holds the suspended state of VpnController.recoverStop: the owner to resume, the last result in
 * value and the step counter in state. When resumed, invokeSuspend stores the result and calls
 * recoverStop again with this same continuation, so it can continue from the saved state.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProducerContinuation extends ContinuationImpl {
    public final VpnController owner;
    public String label;
    public Object value;
    public int state;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks this continuation as resumed before recoverStop is entered again.
        this.state |= Integer.MIN_VALUE;
        return this.owner.recoverStop(null, this);
    }

    public ProducerContinuation(VpnController controller, Continuation continuation) {
        super(continuation);
        this.owner = controller;
    }
}
