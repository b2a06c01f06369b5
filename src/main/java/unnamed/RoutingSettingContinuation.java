/*
 * Coroutine body that reports the outcome of a background task, with variant selecting the report.
 * Variants 0 and 1 act on the routing-setting activity. On success they refresh its rules and show
 * a success toast; otherwise they show a subscription-required message when the flag is set, or a
 * generic failure toast. Variant 2 acts for the application and, given a throwable, reports its
 * simple class name as a WorkManager initialisation error.
 */
package unnamed;

import android.content.ContextWrapper;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.AngApplication;
import com.belvetec.ang.ui.RoutingSettingActivity;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class RoutingSettingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    /**
     * Holds a Ref.BooleanRef for variants 0 and 1 and a possibly null Throwable for variant 2.
     * Both types are Serializable, so one field can carry either.
     */
    public final Serializable detail;
    public final ContextWrapper host;
    public final boolean success;

    /**
     * Always builds variant 2, with the application as host.
     */
    public RoutingSettingContinuation(AngApplication application, boolean success, Throwable error, Continuation continuation) {
        super(2, continuation);
        this.variant = 2;
        this.host = application;
        this.success = success;
        this.detail = error;
    }

    /**
     * Pass 0 or 1 here. Other values reach the default branches, which cast host to the
     * application class and detail to Throwable.
     */
    public RoutingSettingContinuation(boolean success, RoutingSettingActivity routingSettingActivity, Ref.BooleanRef taskCallback, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.success = success;
        this.host = routingSettingActivity;
        this.detail = taskCallback;
    }

    /**
     * Each call builds a fresh copy bound to the given continuation and runs it at once with Unit
     * as the resumed value. Every variant returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit;
        int i = this.variant;
        Unit unit2 = Unit.INSTANCE;
        switch (i) {
            case 0:
                unit = unit2;
                ((RoutingSettingContinuation) create(obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            case 1:
                unit = unit2;
                ((RoutingSettingContinuation) create(obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
            default:
                unit = unit2;
                ((RoutingSettingContinuation) create(obj, (Continuation) obj2)).invokeSuspend(unit);
                return unit;
        }
    }

    /**
     * Copies variant, success, host and detail into a new instance tied to the given continuation,
     * using the casts that match each variant.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int i = this.variant;
        Serializable serializable = this.detail;
        ContextWrapper contextWrapper = this.host;
        switch (i) {
            case 0:
                return new RoutingSettingContinuation(this.success, (RoutingSettingActivity) contextWrapper, (Ref.BooleanRef) serializable, continuation, 0);
            case 1:
                return new RoutingSettingContinuation(this.success, (RoutingSettingActivity) contextWrapper, (Ref.BooleanRef) serializable, continuation, 1);
            default:
                return new RoutingSettingContinuation((AngApplication) contextWrapper, this.success, (Throwable) serializable, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        boolean success = this.success;
        ContextWrapper contextWrapper = this.host;
        int i = this.variant;
        Serializable serializable = this.detail;
        switch (i) {
            case 0:
                // Rethrows if the resumed value carries a failure, before any UI work is done.
                ResultKt.throwOnFailure(obj);
                RoutingSettingActivity routingSettingActivity = (RoutingSettingActivity) contextWrapper;
                Ref.BooleanRef taskCallback = (Ref.BooleanRef) serializable;
                // The flag is consulted only on failure; success ignores it.
                if (success) {
                    routingSettingActivity.refreshRules();
                    ToastUtils.notifySuccess(routingSettingActivity);
                } else if (taskCallback.element) {
                    ToastUtils.showMessage(routingSettingActivity, R.string.premium_node_requires_subscription);
                } else {
                    ToastUtils.showError(routingSettingActivity, R.string.toast_failure);
                }
                return unit;
            case 1:
                ResultKt.throwOnFailure(obj);
                RoutingSettingActivity routingSettingActivity2 = (RoutingSettingActivity) contextWrapper;
                Ref.BooleanRef taskCallback2 = (Ref.BooleanRef) serializable;
                if (success) {
                    routingSettingActivity2.refreshRules();
                    ToastUtils.notifySuccess(routingSettingActivity2);
                } else if (taskCallback2.element) {
                    ToastUtils.showMessage(routingSettingActivity2, R.string.premium_node_requires_subscription);
                } else {
                    ToastUtils.showError(routingSettingActivity2, R.string.toast_failure);
                }
                return unit;
            default:
                ResultKt.throwOnFailure(obj);
                Throwable th = (Throwable) serializable;
                AngApplication angApplication = AngApplication.instance;
                // Nothing is reported without a throwable, and success is not read in this
                // variant.
                if (th != null) {
                    HashUtils.reportError("workmanager_initialize [type=", th.getClass().getSimpleName(), "]", "LocalDiagnostics");
                }
                return unit;
        }
    }
}
