/*
 * One copy of this block runs runNetworkCheck for a single target and checkId. doInvoke makes a
 * fresh copy through doCreate and starts it. doInvokeSuspend is a two-state machine: it launches
 * the check, and if the check suspends, the later resume only surfaces a failure and finishes with
 * Unit.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * One launch of the post-connect web check: runs runNetworkCheck for the target under checkId and
 * lets it publish the merged status when the target is still the current one.
 */
public final class ConnectivityCheckCoroutine extends OneArgSuspendLambda {
    public final NetworkChecker checker;
    public final VpnStartSnapshot target;
    public final long checkId;
    public final VpnCheckStatus status;
    /**
     * 0 before the check starts and 1 once runNetworkCheck has been called. Any other value makes
     * doInvokeSuspend throw.
     */
    private int label;

    public ConnectivityCheckCoroutine(NetworkChecker checker, VpnStartSnapshot target, long checkId,
                                      VpnCheckStatus status, Continuation continuation) {
        super(2, continuation);
        this.checker = checker;
        this.target = target;
        this.checkId = checkId;
        this.status = status;
    }

    @Override
    public Object doInvoke(Object scope, Object continuation) {
        // Each invoke builds a new copy with the caller's continuation, so every launch starts at
        // label 0 and does not share state with this instance.
        return ((ConnectivityCheckCoroutine) doCreate((Continuation<Object>) continuation, scope)).doInvokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public Continuation<Object> doCreate(Continuation<Object> completion, Object value) {
        // Carries over the four captured values; the value argument is not used.
        return new ConnectivityCheckCoroutine(this.checker, this.target, this.checkId, this.status, completion);
    }

    @Override
    public Object doInvokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                throwOnFailure(result);
                this.label = 1;
                // The label is set to 1 before the call. If runNetworkCheck suspends, the resume
                // then enters case 1, rethrows any failure it carries and returns Unit.
                if (NetworkCheckCoroutineKt.runNetworkCheck(this.checker, this.target, this.checkId, this.status, this)
                        == suspended) {
                    return suspended;
                }
                break;
            case 1:
                throwOnFailure(result);
                break;
            default:
                // Reached when the label is neither 0 nor 1.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return kotlin.Unit.INSTANCE;
    }
}
