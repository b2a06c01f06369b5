package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Main-thread step for the controller. Kind 0: a VPN start for the server guid (token) could not
 * be handed on, so the current start is settled if the clock reports it failed. Kinds 1 and 2 are
 * steps of a real-ping batch, for the attempt (sequence, token) it was made for: kind 1 shows the
 * batch running, kind 2 ends it as failed because the test service could not be started.
 */
public final class ControllerUpdateBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    private final int kind;
    private final long sequence;
    private final VpnController controller;
    private final String token;

    public ControllerUpdateBlock(int kind, long sequence, Continuation<Object> completion, VpnController controller, String token) {
        super(2, completion);
        this.kind = kind;
        this.sequence = sequence;
        this.controller = controller;
        this.token = token;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object invoke(Object scope, Object completion) {
        return ((ControllerUpdateBlock) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Continuation create(Object value, Continuation completion) {
        return new ControllerUpdateBlock(kind, sequence, completion, controller, token);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (kind == 0) {
            controller.tryRecoverFailedStart(controller.getStartToken(), token);
        } else if (kind == 1) {
            if (controller.isTransactionCurrent(sequence, token)) {
                controller.getPingProgress().setValue(
                        new RealPingBatchProgress(controller.getAllNodes().size(), 0, SpeedTestState.RUNNING));
            }
        } else {
            // Clears the attempt, marks the batch failed and reports it, if it is still current.
            controller.onPingTimeout(sequence, token);
        }
        return Unit.INSTANCE;
    }
}
