package unnamed;

import com.belvetec.ang.ui.RoutingEditActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Kind 0: after a routing rule is deleted from the rule edit screen (on the main dispatcher),
 * closes that screen so the rule list it returns to shows the change.
 */
public final class RoutingUiTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RoutingEditActivity activity;
    public final int kind;

    public RoutingUiTask(RoutingEditActivity activity, Continuation continuation, int kind) {
        super(2, continuation);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RoutingUiTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RoutingUiTask(activity, completion, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultChecks.throwIfFailed(result);
        activity.finish();
        return Unit.INSTANCE;
    }
}
