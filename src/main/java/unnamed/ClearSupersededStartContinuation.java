/*
 * Keeps VpnController.clearSupersededStartOutcome's state across a suspension: startToken and
 * label survive between steps. On resumption, invokeSuspend stores the resumed value in result and
 * then calls back into that method with this same object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearSupersededStartContinuation extends ContinuationImpl {
    public String startToken;
    public Object result;
    public int label;
    public final VpnController controller;

    public ClearSupersededStartContinuation(VpnController vpnController, Continuation continuation) {
        super(continuation);
        this.controller = vpnController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags this continuation as resumed before re-entering
        // clearSupersededStartOutcome.
        this.label |= Integer.MIN_VALUE;
        return this.controller.clearSupersededStartOutcome(this);
    }

}
