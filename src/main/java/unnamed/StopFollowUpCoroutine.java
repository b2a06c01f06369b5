package unnamed;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Kind 7: follows up an unmanaged stop. After the stop timeout it checks whether the stop of token
 * is still pending; if the service is gone by then, the stale state is settled and the activity
 * is told (message 41) that the VPN is stopped.
 */
public final class StopFollowUpCoroutine extends ro2 {
    private static final long FOLLOW_UP_DELAY_MS = 5_000L;

    public final String token;
    public final StopIntent intent;
    public final Context context;
    public final int kind;
    private int label;

    public StopFollowUpCoroutine(String token, StopIntent intent, Context context, Continuation continuation, int kind) {
        super(2, continuation);
        this.token = token;
        this.intent = intent;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object i(Object scope, Object continuation) {
        return ((StopFollowUpCoroutine) l((Continuation<Object>) continuation, scope)).o(Unit.INSTANCE);
    }

    @Override
    public Continuation<Object> l(Continuation<Object> completion, Object value) {
        return new StopFollowUpCoroutine(this.token, this.intent, this.context, completion, this.kind);
    }

    @Override
    public Object o(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                throwOnFailure(result);
                this.label = 1;
                if (delay(FOLLOW_UP_DELAY_MS, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        if (VpnSessionManager.isStopPending(this.token, this.intent.sequence)
                && VpnSessionManager.reconcileStaleStop(this.context)) {
            RocketHelper.sendActivityMessage(this.context, 41, "");
        }
        return Unit.INSTANCE;
    }
}
