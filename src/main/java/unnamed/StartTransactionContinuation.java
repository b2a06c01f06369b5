/*
 * Holds the suspended state of VpnController's start transaction: saved names, the connection
 * state, three saved long values, the resume result and the label. invokeSuspend stores the
 * incoming result, sets the sign bit of label and re-enters resumeStartTransaction with this same
 * object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartTransactionContinuation extends ContinuationImpl {
    public String savedName;
    public String savedTag;
    public ConnectionState savedState;
    public long savedStart;
    public long savedElapsed;
    public long savedLimit;
    public Object result;
    public int label;
    public final VpnController controller;

    public StartTransactionContinuation(VpnController vpnController, Continuation continuation) {
        super(continuation);
        this.controller = vpnController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.resumeStartTransaction(this);
    }
}
