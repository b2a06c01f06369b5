/*
 * Runs one of many short coroutine bodies, chosen by kind and bound to a receiver. The bodies wrap
 * a callback's result, load an invitation bitmap, servers, profiles and subscriptions, clear logs,
 * save a billing confirmation, refresh screens and toggle the VPN. The coroutine runtime calls
 * create to get a fresh instance tied to a continuation, then invokeSuspend runs that kind's body.
 * invoke chains the two steps, so kind and receiver must agree with the casts in both.
 */
package unnamed;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.handler.SettingsStore;
import com.belvetec.ang.service.QSTileService;
import com.belvetec.ang.ui.LogcatActivity;
import com.belvetec.ang.ui.RoutingSettingActivity;
import com.belvetec.ang.ui.ScSwitchActivity;
import com.belvetec.ang.ui.ServerActivity;
import com.belvetec.ang.ui.ServerCustomConfigActivity;
import com.belvetec.ang.ui.ServerGroupActivity;
import com.belvetec.ang.ui.ServerProxyChainActivity;
import com.belvetec.ang.ui.SubEditActivity;
import com.belvetec.ang.ui.SubSettingActivity;
import com.belvetec.ang.ui.UserAssetActivity;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONException;
import org.json.JSONObject;

// Several suspend blocks share this class; kind selects which body runs.
public final class SuspendTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body: 0 and 4 to 18 each have their own branch. Kinds 1 to 3 and 19 copied
     * library internals and are in SuspendTaskLibraryParts.
     */
    public final int kind;
    /**
     * The object the chosen body works on. Its type depends on kind and is cast in create and
     * invokeSuspend, so a receiver of the wrong type fails there with ClassCastException.
     */
    public final Object receiver;

    /**
     * Arity 2 matches the Function2 interface this lambda implements.
     */
    public SuspendTask(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.receiver = obj;
    }

    /**
     * Forwards to the overload with the parameters swapped; that overload never uses obj.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return create(continuation, obj);
    }

    /**
     * Builds a fresh task with this kind and receiver but the supplied continuation, so each run
     * has its own state; the casts check the receiver type early.
     */
    public final Continuation create(Continuation continuation, Object obj) {
        switch (this.kind) {
            case 0:
                return new SuspendTask((ClickCallback) this.receiver, continuation, 0);
            case 4:
                return new SuspendTask((InvitationInfo) this.receiver, continuation, 4);
            case 5:
                return new SuspendTask((LogcatActivity) this.receiver, continuation, 5);
            case 6:
                return new SuspendTask((WelfareLineBilling) this.receiver, continuation, 6);
            case 7:
                return new SuspendTask((ServersCache) this.receiver, continuation, 7);
            case 8:
                return new SuspendTask((ValueSupplier) this.receiver, continuation, 8);
            case 9:
                return new SuspendTask((QSTileService) this.receiver, continuation, 9);
            case 10:
                return new SuspendTask((RoutingSettingActivity) this.receiver, continuation, 10);
            case 11:
                return new SuspendTask((ScSwitchActivity) this.receiver, continuation, 11);
            case 12:
                return new SuspendTask((ServerActivity) this.receiver, continuation, 12);
            case 13:
                return new SuspendTask((ServerCustomConfigActivity) this.receiver, continuation, 13);
            case 14:
                return new SuspendTask((ServerGroupActivity) this.receiver, continuation, 14);
            case 15:
                return new SuspendTask((ServerProxyChainActivity) this.receiver, continuation, 15);
            case 16:
                return new SuspendTask((SubEditActivity) this.receiver, continuation, 16);
            case 17:
                return new SuspendTask((SubSettingHolder) this.receiver, continuation, 17);
            case 18:
                return new SuspendTask((UserAssetActivity) this.receiver, continuation, 18);
            default:
                // Kinds 1 to 3 and 19 copied WorkManager, OkHttp and Coil internals; they are in
                // SuspendTaskLibraryParts.
                throw new IllegalArgumentException("SuspendTask kind " + this.kind);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kinds 0, 3, 4, 7, 8 and 11 to 16 return whatever invokeSuspend returns, which can be a
        // value or a suspension marker; every other kind runs the body, discards its result and
        // returns Unit.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // obj2 is the continuation and obj the scope; create keeps only the continuation.
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 2:
                SuspendTask task2 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task2.invokeSuspend(unit);
                return unit;
            case 3:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 4:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 5:
                SuspendTask task3 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task3.invokeSuspend(unit);
                return unit;
            case 6:
                SuspendTask task4 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task4.invokeSuspend(unit);
                return unit;
            case 7:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 8:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 9:
                SuspendTask task5 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task5.invokeSuspend(unit);
                return unit;
            case 10:
                SuspendTask task6 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task6.invokeSuspend(unit);
                return unit;
            case 11:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 12:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 13:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 14:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 15:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 16:
                return ((SuspendTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(unit);
            case 17:
                SuspendTask task7 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task7.invokeSuspend(unit);
                return unit;
            case 18:
                SuspendTask task8 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task8.invokeSuspend(unit);
                return unit;
            default:
                SuspendTask task9 = (SuspendTask) create((Continuation) obj2, (CoroutineScope) obj);
                task9.invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Every branch passes the resume value to throwOnFailure before doing its own
                // work.
                Checks.throwOnFailure(obj);
                // CancellationException is caught first and rethrown so cancellation still
                // propagates. Any other Exception, or a LinkageError, becomes an ErrorBox.
                try {
                    obj2 = ((ClickCallback) this.receiver).get();
                } catch (CancellationException e) {
                    throw e;
                } catch (Exception e2) {
                    obj2 = new ErrorBox(e2);
                } catch (LinkageError e3) {
                    obj2 = new ErrorBox(e3);
                }
                // Either the callback's value or the ErrorBox is returned inside a ResultBox, so
                // callers inspect the result instead of catching.
                return new ResultBox(obj2);
            case 4:
                Checks.throwOnFailure(obj);
                // Returns the bitmap loaded for the invitation as the task result.
                return ScreenTasksKt.loadInvitationBitmap((InvitationInfo) this.receiver);
            case 5:
                Checks.throwOnFailure(obj);
                LogcatActivity logcatActivity = (LogcatActivity) this.receiver;
                // Both the full and the filtered log lists are emptied before the adapter is told
                // to redraw, so the redraw sees both lists empty.
                logcatActivity.logLines.clear();
                logcatActivity.filteredLines.clear();
                ((LogcatAdapter) logcatActivity.adapterDelegate.getValue()).notifyDataSetChanged();
                return unit;
            case 6:
                Checks.throwOnFailure(obj);
                WelfareLineBilling welfareLineBilling = (WelfareLineBilling) this.receiver;
                // Each subscription id gets its own storage key under this prefix.
                String key = StringFormat.concat("rocket_confirmed_billing_v1:", welfareLineBilling.subscriptionId);
                String payload;
                try {
                    // org.json declares JSONException as checked, so it is rethrown through
                    // sneakyThrow; the throw keyword only satisfies the compiler, since
                    // sneakyThrow never returns normally.
                    payload = new JSONObject().put("version", 1).put("source_id", welfareLineBilling.sourceId).put("tier", welfareLineBilling.tier).put("multiplier", welfareLineBilling.multiplier).toString();
                } catch (JSONException e4) {
                    throw sneakyThrow(e4);
                }
                payload.getClass();
                // On a failed save an error message is shown and the body returns null, although
                // invoke still hands back Unit for this kind.
                if (SettingsStore.putString(key, payload)) {
                    return unit;
                }
                ErrorReporter.showError("线路扣费确认未能保存，请重试");
                return null;
            case 7:
                Checks.throwOnFailure(obj);
                // Returns the server stored under the cache entry's key as the task result.
                return SettingsStore.loadServer(((ServersCache) this.receiver).getKey());
            case 8:
                Checks.throwOnFailure(obj);
                // Returns the supplier's value directly, without the error wrapping used by kind
                // 0.
                return ((ValueSupplier) this.receiver).get();
            case 9:
                Checks.throwOnFailure(obj);
                // Refreshes the tile through the static updateTile, passing the service that is
                // the receiver.
                QSTileService.updateTile((QSTileService) this.receiver);
                return unit;
            case 10:
                Checks.throwOnFailure(obj);
                RoutingSettingActivity routingSettingActivity = (RoutingSettingActivity) this.receiver;
                // The rules list is refreshed before the success toast appears.
                routingSettingActivity.refreshRules();
                ToastUtils.showSuccess(routingSettingActivity);
                return unit;
            case 11:
                Checks.throwOnFailure(obj);
                VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
                ScSwitchActivity scSwitchActivity = (ScSwitchActivity) this.receiver;
                // Toggles the VPN: a running session is stopped for this activity and Unit is
                // returned; otherwise the result of starting from the tile path is returned.
                if (VpnSessionManager.isRunning()) {
                    VpnSessionManager.stopVpnFor(scSwitchActivity, null, null, 14);
                    return unit;
                }
                return vpnSessionManager.startFromTile(scSwitchActivity);
            case 12:
                Checks.throwOnFailure(obj);
                // Kinds 12 to 15 do the same work for different editing screens: load the profile
                // stored under that screen's edit key and return it.
                return SettingsStore.loadProfile(((ServerActivity) this.receiver).getEditKey());
            case 13:
                Checks.throwOnFailure(obj);
                return SettingsStore.loadProfile(((ServerCustomConfigActivity) this.receiver).getEditKey());
            case 14:
                Checks.throwOnFailure(obj);
                return SettingsStore.loadProfile(((ServerGroupActivity) this.receiver).getEditKey());
            case 15:
                Checks.throwOnFailure(obj);
                return SettingsStore.loadProfile(((ServerProxyChainActivity) this.receiver).getEditKey());
            case 16:
                Checks.throwOnFailure(obj);
                // Pairs the loaded subscription with the stored profiles and a false flag.
                return new Triple(SettingsStore.loadSubscription(((SubEditActivity) this.receiver).getEditKey()), ProfileStoreLoader.load(), Boolean.FALSE);
            case 17:
                Checks.throwOnFailure(obj);
                // The failure toast and the list refresh both target the holder's activity, in
                // that order.
                SubSettingActivity subSettingActivity = ((SubSettingHolder) this.receiver).activity;
                ToastUtils.show(subSettingActivity, R.string.toast_failure);
                subSettingActivity.refreshList();
                return unit;
            case 18:
                Checks.throwOnFailure(obj);
                ((UserAssetActivity) this.receiver).refreshAssets();
                return unit;
            default:
                // Kinds 1 to 3 and 19 copied WorkManager, OkHttp and Coil internals; they are in
                // SuspendTaskLibraryParts.
                throw new IllegalArgumentException("SuspendTask kind " + this.kind);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so nothing is checked and the original throwable
        // propagates; the RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
