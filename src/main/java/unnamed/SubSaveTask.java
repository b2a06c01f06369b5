/*
 * A suspend lambda whose one run removes a subscription away from the main thread and then hands
 * the outcome to a coroutine on the activity's lifecycle scope. invoke first copies itself through
 * create, so each launch runs a fresh instance holding the same activity and kind.
 */
package unnamed;

import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager$SubscriptionRemovalResult;
import com.belvetec.ang.ui.SubEditActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Kind 0: the delete confirmed on the subscription edit screen. Runs on the IO dispatcher: removes
 * the edited subscription and cancels its scheduled update; then RemoveSubscriptionContinuation
 * takes the result on the main thread.
 */
public final class SubSaveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SubEditActivity activity;
    public final int kind;

    public SubSaveTask(SubEditActivity activity, Continuation continuation, int kind) {
        super(2, continuation);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SubSaveTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SubSaveTask(activity, completion, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown here, before any removal is attempted.
        ResultChecks.throwIfFailed(result);
        String subId = activity.getEditSubId();
        MmkvManager$SubscriptionRemovalResult removal = AppConfigHandler.removeSubscription(subId);
        // The scheduled update is cancelled only when the removal succeeded. On failure the
        // scheduler is left as it is, but the result is still passed on so the screen can react to
        // it.
        if (removal.isSuccess()) {
            SubscriptionUpdateScheduler.cancelOne(subId);
        }
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), MainDispatcherLoader.dispatcher, null,
                new RemoveSubscriptionContinuation(removal, activity, null, 0), 2);
        return Unit.INSTANCE;
    }
}
