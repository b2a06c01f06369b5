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

import org.json.JSONException;
import org.json.JSONObject;

// Several suspend blocks share this class; kind selects which body runs.
public final class SuspendTask extends SuspendBlock implements BinaryFunction {
    /**
     * Selects the body: 0 to 18 each have their own branch, and every other value runs the
     * TargetHolder body.
     */
    public final int kind;
    public final Object receiver;

    /**
     * Passes arity 2 to the base. The receiver must have the type that create and invokeSuspend
     * cast to for this kind, or a ClassCastException follows on first use.
     */
    public SuspendTask(Object obj, ContinuationHandle continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.receiver = obj;
    }

    @Override
    public final ContinuationHandle create(ContinuationHandle continuation, Object obj) {
        switch (this.kind) {
            case 0:
                return new SuspendTask((ClickCallback) this.receiver, continuation, 0);
            case 1:
                return new SuspendTask((WorkSpecState) this.receiver, continuation, 1);
            case 2:
                return new SuspendTask((DeferredAction) this.receiver, continuation, 2);
            case 3:
                return new SuspendTask((DiskWriter) this.receiver, continuation, 3);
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
                return new SuspendTask((TargetHolder) this.receiver, continuation, 19);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 1:
                SuspendTask task = (SuspendTask) create((ContinuationHandle) obj2, (Key) obj);
                task.invokeSuspend(unit);
                return unit;
            case 2:
                SuspendTask task2 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task2.invokeSuspend(unit);
                return unit;
            case 3:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 4:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 5:
                SuspendTask task3 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task3.invokeSuspend(unit);
                return unit;
            case 6:
                SuspendTask task4 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task4.invokeSuspend(unit);
                return unit;
            case 7:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 8:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 9:
                SuspendTask task5 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task5.invokeSuspend(unit);
                return unit;
            case 10:
                SuspendTask task6 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task6.invokeSuspend(unit);
                return unit;
            case 11:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 12:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 13:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 14:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 15:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 16:
                return ((SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj)).invokeSuspend(unit);
            case 17:
                SuspendTask task7 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task7.invokeSuspend(unit);
                return unit;
            case 18:
                SuspendTask task8 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task8.invokeSuspend(unit);
                return unit;
            default:
                SuspendTask task9 = (SuspendTask) create((ContinuationHandle) obj2, (TaskScope) obj);
                task9.invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0:
                // Rethrows a failure carried in obj from the previous step, so a body runs only on
                // a successful resume.
                Checks.throwOnFailure(obj);
                try {
                    obj2 = ((ClickCallback) this.receiver).get();
                } catch (CancellationException e) {
                    throw e;
                } catch (Exception e2) {
                    obj2 = new ErrorBox(e2);
                } catch (LinkageError e3) {
                    obj2 = new ErrorBox(e3);
                }
                return new ResultBox(obj2);
            case 1:
                Checks.throwOnFailure(obj);
                String str = LogTags.TAG;
                WorkSpecState workSpecState = (WorkSpecState) this.receiver;
                AppLogger appLogger = AppLogger.get();
                Objects.toString(workSpecState);
                appLogger.getClass();
                return unit;
            case 2:
                Checks.throwOnFailure(obj);
                DeferredAction deferredAction = (DeferredAction) this.receiver;
                // Runs only while the pending flag is set, so a run after the action already fired
                // does nothing.
                if (deferredAction.pending.get()) {
                    DeferredAction.run(deferredAction);
                }
                return unit;
            case 3:
                Checks.throwOnFailure(obj);
                DiskWriter diskWriter = (DiskWriter) this.receiver;
                // The writer's lock keeps the open and closed flags and the sink stable for the
                // whole write.
                synchronized (diskWriter) {
                    if (diskWriter.open && !diskWriter.closed) {
                        try {
                            diskWriter.writeHeader();
                        } catch (IOException unused) {
                            // A header failure is only flagged; the flush below is still
                            // attempted.
                            diskWriter.writeFailed = true;
                        }
                        try {
                            // Flushes once 2000 or more are buffered; at 1999 nothing is flushed
                            // here.
                            if (diskWriter.size >= 2000) {
                                diskWriter.flushBuffer();
                            }
                        } catch (IOException unused2) {
                            // Later writes go to a discarding sink, so they do not fail on the
                            // same broken output again.
                            diskWriter.flushFailed = true;
                            diskWriter.sink = new BufferedOutput(new DiscardingSink());
                        }
                    }
                }
                return unit;
            case 4:
                Checks.throwOnFailure(obj);
                int i = BitmapEncoder.mode;
                return BitmapEncoder.encode(640, ((InvitationInfo) this.receiver).content);
            case 5:
                Checks.throwOnFailure(obj);
                LogcatActivity logcatActivity = (LogcatActivity) this.receiver;
                logcatActivity.logs.clear();
                logcatActivity.filteredLogs.clear();
                ((LogcatAdapter) logcatActivity.adapterDelegate.getValue()).notifyDataSetChanged();
                return unit;
            case 6:
                Checks.throwOnFailure(obj);
                WelfareLineBilling welfareLineBilling = (WelfareLineBilling) this.receiver;
                SettingsStore settingsStore = SettingsStore.INSTANCE;
                // One key per billing id; for example, id "abc" is stored under
                // "rocket_confirmed_billing_v1:abc".
                String key = StringFormat.concat("rocket_confirmed_billing_v1:", welfareLineBilling.billingId);
                String payload;
                try {
                    payload = new JSONObject().put("version", 1).put("source_id", welfareLineBilling.sourceId).put("tier", welfareLineBilling.tier).put("multiplier", welfareLineBilling.multiplier).toString();
                } catch (JSONException e4) {
                    // JSONException is checked; it is rethrown as is rather than wrapped.
                    throw sneakyThrow(e4);
                }
                payload.getClass();
                if (SettingsStore.putString(key, payload)) {
                    return unit;
                }
                // A failed save shows an error and returns null instead of the unit, so callers
                // can tell the two outcomes apart.
                ErrorReporter.showError("线路扣费确认未能保存，请重试");
                return null;
            case 7:
                Checks.throwOnFailure(obj);
                SettingsStore settingsStore2 = SettingsStore.INSTANCE;
                return SettingsStore.loadServer(((ServersCache) this.receiver).getKey());
            case 8:
                Checks.throwOnFailure(obj);
                return ((ValueSupplier) this.receiver).get();
            case 9:
                Checks.throwOnFailure(obj);
                QSTileService.updateTile((QSTileService) this.receiver);
                return unit;
            case 10:
                Checks.throwOnFailure(obj);
                RoutingSettingActivity routingSettingActivity = (RoutingSettingActivity) this.receiver;
                routingSettingActivity.refreshRules();
                ToastUtils.showSuccess(routingSettingActivity);
                return unit;
            case 11:
                Checks.throwOnFailure(obj);
                VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
                ScSwitchActivity scSwitchActivity = (ScSwitchActivity) this.receiver;
                // Toggles: a running session is stopped, otherwise a start is requested and its
                // result returned.
                if (VpnSessionManager.isRunning()) {
                    VpnSessionManager.requestStop(scSwitchActivity, null, null, 14);
                    return unit;
                }
                return vpnSessionManager.requestStart(scSwitchActivity);
            case 12:
                Checks.throwOnFailure(obj);
                SettingsStore settingsStore3 = SettingsStore.INSTANCE;
                return SettingsStore.loadProfile(((ServerActivity) this.receiver).getEditKey());
            case 13:
                Checks.throwOnFailure(obj);
                SettingsStore settingsStore4 = SettingsStore.INSTANCE;
                return SettingsStore.loadProfile(((ServerCustomConfigActivity) this.receiver).getEditKey());
            case 14:
                Checks.throwOnFailure(obj);
                SettingsStore settingsStore5 = SettingsStore.INSTANCE;
                return SettingsStore.loadProfile(((ServerGroupActivity) this.receiver).getEditKey());
            case 15:
                Checks.throwOnFailure(obj);
                SettingsStore settingsStore6 = SettingsStore.INSTANCE;
                return SettingsStore.loadProfile(((ServerProxyChainActivity) this.receiver).getEditKey());
            case 16:
                Checks.throwOnFailure(obj);
                SettingsStore settingsStore7 = SettingsStore.INSTANCE;
                // Pairs the loaded subscription with the initial state and a false flag.
                return new ValueTriple(SettingsStore.loadSubscription(((SubEditActivity) this.receiver).getEditKey()), DefaultStates.initial(), Boolean.FALSE);
            case 17:
                Checks.throwOnFailure(obj);
                SubSettingActivity subSettingActivity = ((SubSettingHolder) this.receiver).activity;
                // Shows the failure toast, then reloads the list.
                ToastUtils.show(subSettingActivity, R.string.toast_failure);
                subSettingActivity.refreshList();
                return unit;
            case 18:
                Checks.throwOnFailure(obj);
                ((UserAssetActivity) this.receiver).refreshAssets();
                return unit;
            default:
                Checks.throwOnFailure(obj);
                TargetHolder targetHolder = (TargetHolder) this.receiver;
                // Cancels the pending request's job and detaches its image target and the request
                // from the factory. The holder is cleared even when no request was set.
                RequestTarget requestTarget = targetHolder.request;
                if (requestTarget != null) {
                    TransitionFactory transitionFactory = requestTarget.factory;
                    requestTarget.job.cancel(null);
                    ImageViewTarget imageViewTarget = requestTarget.target;
                    if (imageViewTarget != null) {
                        transitionFactory.remove(imageViewTarget);
                    }
                    transitionFactory.remove(requestTarget);
                }
                targetHolder.request = null;
                return unit;
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
