package unnamed;

import android.app.Service;
import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Kind 21: the retry after a core stop that could not be confirmed. Once a second it asks the core
 * to stop again; when it does, the retry job hands itself off and the running state is cleaned up
 * for the service that still holds the session.
 */
public final class BranchingCoroutine extends OneArgSuspendLambda {
    private static final long RETRY_DELAY_MS = 1_000L;

    public final Context context;
    public final ResultHolder jobRef;
    public final int kind;
    private int label;

    public BranchingCoroutine(Context context, ResultHolder jobRef, Continuation continuation, int kind) {
        super(2, continuation);
        this.context = context;
        this.jobRef = jobRef;
        this.kind = kind;
    }

    @Override
    public Object doInvoke(Object scope, Object continuation) {
        return ((BranchingCoroutine) doCreate((Continuation<Object>) continuation, scope)).doInvokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation<Object> doCreate(Continuation<Object> completion, Object value) {
        return new BranchingCoroutine(this.context, this.jobRef, completion, this.kind);
    }

    @Override
    public Object doInvokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (this.label != 0 && this.label != 1) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        throwOnFailure(result);
        while (true) {
            if (this.label == 1 && VpnSessionManager.stopCoreLoop()) {
                break;
            }
            this.label = 1;
            if (delay(RETRY_DELAY_MS, this) == suspended) {
                return suspended;
            }
        }
        synchronized (VpnSessionManager.INSTANCE) {
            if (VpnSessionManager.retryJob == this.jobRef.value) {
                VpnSessionManager.retryJob = null;
            }
        }
        VpnSessionManager.clearStopFlags();
        Service service = VpnSessionManager.getActiveService();
        if (service != null) {
            VpnSessionManager.cleanupRunningState(service, true, null);
        }
        return Unit.INSTANCE;
    }
}
