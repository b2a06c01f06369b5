package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation2 extends ContinuationImpl {
    public String startToken;
    public Object result;
    public int label;
    public final VpnController controller;

    public SuspendContinuation2(VpnController vpnController, Continuation continuation) {
        super(continuation);
        this.controller = vpnController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags this continuation as resumed before re-entering
        // clearSupersededStartToken.
        this.label |= Integer.MIN_VALUE;
        return this.controller.clearSupersededStartOutcome(this);
    }

}
