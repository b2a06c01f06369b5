/*
 * Runs on a coroutine after a subscription removal attempt. On success it sends message 81 with
 * the edited subscription id and then finishes the edit activity; otherwise it shows a failure
 * toast. create builds a fresh copy bound to the given continuation with the same captured result
 * and activity, and invoke runs that copy's invokeSuspend at once and returns Unit. The mode field
 * only selects a switch branch, and every branch behaves the same.
 */
package unnamed;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.MmkvManager$SubscriptionRemovalResult;
import com.belvetec.ang.ui.SubEditActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RemoveSubscriptionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final MmkvManager$SubscriptionRemovalResult removalResult;
    public final SubEditActivity activity;

    public RemoveSubscriptionContinuation(MmkvManager$SubscriptionRemovalResult removalResult, SubEditActivity activity, Continuation continuation, int mode) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, continuation);
        this.mode = mode;
        this.removalResult = removalResult;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.mode) {
            case 0:
                return new RemoveSubscriptionContinuation(this.removalResult, this.activity, continuation, 0);
            default:
                return new RemoveSubscriptionContinuation(this.removalResult, this.activity, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invokeSuspend has no suspension point, so invoke can discard its return value and report
        // Unit directly.
        switch (this.mode) {
            case 0:
                ((RemoveSubscriptionContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((RemoveSubscriptionContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invokeSuspend(Object value) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        SubEditActivity subEditActivity = this.activity;
        MmkvManager$SubscriptionRemovalResult removalResult = this.removalResult;
        switch (mode) {
            case 0:
                // A failed resume result is rethrown here, before any UI work is done.
                ResultKt.throwOnFailure(value);
                if (removalResult.isSuccess()) {
                    // The message goes out while the activity is still running; finish is called
                    // only after it has been sent.
                    RocketHelper.sendActivityMessage(subEditActivity, 81, subEditActivity.getEditSubId());
                    subEditActivity.finish();
                } else {
                    ToastUtils.showToast(subEditActivity, R.string.toast_failure);
                }
                return unit;
            default:
                ResultKt.throwOnFailure(value);
                if (removalResult.isSuccess()) {
                    RocketHelper.sendActivityMessage(subEditActivity, 81, subEditActivity.getEditSubId());
                    subEditActivity.finish();
                } else {
                    ToastUtils.showToast(subEditActivity, R.string.toast_failure);
                }
                return unit;
        }
    }
}
