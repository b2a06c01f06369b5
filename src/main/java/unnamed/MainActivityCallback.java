/*
 * Applies observer values to a MainActivity, with kind choosing the branch. Kind 1 tracks
 * connection changes against the previous isConnected value. Kinds 2 and 3 handle the end of a
 * speed test, including an optional automatic pick of the lowest-delay line. Kind 10 draws batch
 * ping progress, kind 12 applies a pending line handover and kind 13 launches a tracked coroutine;
 * the remaining kinds switch servers, refresh lists, update dashboard flags or show messages. The
 * unreachable-ordinal branches return null after Checks.unreachable, and every other branch
 * returns Unit.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;

public final class MainActivityCallback implements ActivityObserver {
    /**
     * Fixed at construction and selects the branch taken in invoke.
     */
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int i) {
        kind = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Kind 0 passes the ServersCache straight to switchServer with false as the second
                // argument.
                ServersCache servers = (ServersCache) obj;
                AtomicBoolean atomicBoolean = MainActivity.running;
                activity.switchServer(servers, false);
                return unit;
            }
            case 1: {
                // Kind 1 counts only Boolean.TRUE as connected, so both null and FALSE take the
                // disconnected path below.
                Boolean bool = (Boolean) obj;
                AtomicBoolean atomicBoolean = MainActivity.running;
                boolean c = Intrinsics.areEqual(bool, Boolean.TRUE);
                if (c) {
                    activity.getViewModel().updateConnectionState(false);
                } else {
                    activity.getViewModel().clearConnectionState();
                }
                // This runs onConnectedAfterRequest only on a change to true, because isConnected
                // still holds the previous value here. It also needs connectRequested to be set,
                // and clearing connectRequested keeps a later true from running it again.
                if (c && !activity.isConnected && activity.connectRequested) {
                    activity.connectRequested = false;
                    activity.justConnected = true;
                    activity.onConnectedAfterRequest();
                }
                if (!c) {
                    activity.justConnected = false;
                    // On a disconnect, ad task 3 is queued on the main thread. The ads property
                    // must already be set, or the uninitialized-property exception is thrown.
                    AdManager adManager = activity.ads;
                    if (adManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ads");
                        throw null;
                    }
                    adManager.runOnMain(new AdTask(adManager, 3));
                    // connectedSince is reset to 0 on every false value.
                    activity.connectedSince = 0L;
                }
                if (c && !activity.isConnected) {
                    // connectedSince is stamped only on a change from false to true, so repeated
                    // true values keep the first start time.
                    activity.connectedSince = SystemClock.elapsedRealtime();
                }
                if (c != activity.isConnected) {
                    View view = activity.screen;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("screen");
                        throw null;
                    }
                    // refreshAccount is posted 1800 ms later only when the connected value flips,
                    // for example false to true or true to false, and not on a repeat of the same
                    // value.
                    view.postDelayed(activity::refreshAccount, 1800L);
                }
                // isConnected must be written after all the checks above, because they compare
                // against its previous value.
                activity.isConnected = c;
                // updateUi and refreshLines run on every value, whether or not the state changed.
                activity.updateUi();
                activity.refreshLines();
                return unit;
            }
            case 2: {
                // Kind 2 acts only on TRUE. Before any automatic pick it sets the status text,
                // refreshes the list, resets the pending flag to FALSE and scrolls the node list
                // to the top.
                Boolean bool = (Boolean) obj;
                AtomicBoolean atomicBoolean2 = MainActivity.running;
                Boolean trueValue = Boolean.TRUE;
                if (Intrinsics.areEqual(bool, trueValue)) {
                    TextView textView = activity.nodeStatus;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("nodeStatus");
                        throw null;
                    }
                    textView.setText("测速完成 · 已按显示延迟从低到高排序");
                    activity.refreshLines();
                    ((androidx.lifecycle.MutableLiveData) activity.getViewModel().getPendingFlag()).setValue(Boolean.FALSE);
                    HomeView homeView = activity.dashboard;
                    if (homeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    homeView.getNodeList().scrollToPosition(0);
                    // autoPickFastest is cleared before the automatic pick, so only the first
                    // completion after it was set chooses a line.
                    if (activity.autoPickFastest) {
                        activity.autoPickFastest = false;
                        // The pick works on a snapshot of the server list, the stored selected
                        // guid and whether the VPN ready state holds exactly TRUE. A null ready
                        // state counts as not running.
                        List<ServersCache> servers = activity.getViewModel().getServerListSnapshot();
                        com.belvetec.ang.handler.AppConfigHandler handler = com.belvetec.ang.handler.AppConfigHandler.INSTANCE;
                        String selected = com.belvetec.ang.handler.AppConfigHandler.getSelectedServer();
                        boolean running = Intrinsics.areEqual(activity.getViewModel().getVpnReadyState().getValue(), Boolean.TRUE);
                        boolean selectedListed = false;
                        for (ServersCache cache : servers) {
                            // areEqual is null-safe, so a null selected matches only an entry
                            // whose getGuid() is also null.
                            if (Intrinsics.areEqual(cache.getGuid(), selected)) {
                                selectedListed = true;
                                break;
                            }
                        }
                        // selectedDelay stays null when nothing is selected or no affiliation info
                        // exists, and the keep-connection check below treats null like a zero
                        // delay.
                        Long selectedDelay = null;
                        if (selected != null) {
                            com.belvetec.ang.handler.AppConfigHandler handler2 = com.belvetec.ang.handler.AppConfigHandler.INSTANCE;
                            ServerAffiliationInfo info = com.belvetec.ang.handler.AppConfigHandler.getServerAffiliationInfo(selected);
                            if (info != null) {
                                selectedDelay = info.getTestDelayMillis();
                            }
                        }
                        // Keep the running connection when it is still listed but got no delay this round.
                        if (running && selected != null && selected.length() != 0 && selectedListed
                                && (selectedDelay == null || selectedDelay.longValue() == 0L)) {
                            TextView textView2 = activity.nodeStatus;
                            if (textView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("nodeStatus");
                                throw null;
                            }
                            textView2.setText("已保留当前连接 · 本轮未测得延迟");
                        } else {
                            // Only servers whose stored delay is above 0 enter measured. An entry
                            // with no info, or with a delay of 0, can never be picked.
                            ArrayList<Pair> measured = new ArrayList<>();
                            for (ServersCache cache : servers) {
                                com.belvetec.ang.handler.AppConfigHandler handler3 = com.belvetec.ang.handler.AppConfigHandler.INSTANCE;
                                ServerAffiliationInfo info = com.belvetec.ang.handler.AppConfigHandler.getServerAffiliationInfo(cache.getGuid());
                                long delay = info != null ? info.getTestDelayMillis() : 0L;
                                Pair pair = delay > 0L ? new Pair(cache, Long.valueOf(delay)) : null;
                                if (pair != null) {
                                    measured.add(pair);
                                }
                            }
                            // Pick the first entry with the lowest measured delay.
                            Pair fastest = null;
                            long fastestDelay = 0L;
                            for (Pair pair : measured) {
                                long delay = ((Number) pair.getSecond()).longValue();
                                // The strict comparison keeps the earlier of equal delays: with
                                // delays 120, 80, 80, the second entry wins with 80.
                                if (fastest == null || fastestDelay > delay) {
                                    fastest = pair;
                                    fastestDelay = delay;
                                }
                            }
                            // With no measured entry, no server is switched and only a message
                            // asking the user to refresh the lines is shown.
                            if (fastest != null) {
                                activity.switchServer((ServersCache) fastest.getFirst(), false);
                                TextView textView3 = activity.nodeStatus;
                                if (textView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("nodeStatus");
                                    throw null;
                                }
                                // The status line shows the winning delay in milliseconds, taken
                                // from the pair's second value.
                                textView3.setText("已选低延迟线路 · 实测 " + fastest.getSecond() + " ms");
                                activity.showMessage("已为你选择当前实测延迟最低的线路").show();
                            } else {
                                activity.showMessage("暂无可达的测速结果，请刷新线路后重试").show();
                            }
                        }
                    }
                }
                return unit;
            }
            case 3: {
                // Kind 3 takes a Boolean. On TRUE it shows a retry prompt in the status line.
                Boolean success = (Boolean) obj;
                AtomicBoolean atomicBoolean3 = MainActivity.running;
                // Only TRUE clears autoPickFastest and resets the failed flag. null or false change
                // nothing.
                if (Intrinsics.areEqual(success, Boolean.TRUE)) {
                    // With autoPickFastest cleared here, a later kind-2 completion updates the
                    // list but does not choose a line automatically.
                    activity.autoPickFastest = false;
                    TextView textView4 = activity.nodeStatus;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("nodeStatus");
                        throw null;
                    }
                    textView4.setText("测速未完成，请重试");
                    ((androidx.lifecycle.MutableLiveData) activity.getViewModel().getFailedFlag()).setValue(Boolean.FALSE);
                }
                return unit;
            }
            case 4: {
                // Kind 4 first clears any pending connection in the view model. It then derives
                // the dashboard flags from the event: starting only for CONNECTING, stopping for
                // STOPPING or STOPPING_TIMED_OUT, and busy for any non-null event other than IDLE.
                ConnectionEvent event = (ConnectionEvent) obj;
                AtomicBoolean atomicBoolean4 = MainActivity.running;
                if (activity.getViewModel().hasPendingConnection()) {
                    activity.getViewModel().clearConnectionState();
                }
                activity.isConnecting = event == ConnectionEvent.CONNECTING;
                activity.dashboard.starting = activity.isConnecting;
                activity.dashboard.stopping = event == ConnectionEvent.STOPPING || event == ConnectionEvent.STOPPING_TIMED_OUT;
                activity.dashboard.vpnBusy = event != null && event != ConnectionEvent.IDLE;
                activity.refreshLines();
                return unit;
            }
            case 5: {
                // Kind 5 stores the check status on the dashboard, then redraws through updateUi.
                VpnCheckStatus status = (VpnCheckStatus) obj;
                AtomicBoolean atomicBoolean5 = MainActivity.running;
                activity.dashboard.vpnState = status;
                activity.updateUi();
                return unit;
            }
            case 6: {
                // Kind 6 ignores a null action. Each handled action shows a message, then ends
                // with updateUi and with stopReason set back to null.
                ServiceAction serviceAction = (ServiceAction) obj;
                AtomicBoolean atomicBoolean6 = MainActivity.running;
                if (serviceAction != null) {
                    int ordinal = serviceAction.ordinal();
                    // Ordinals 0 and 2 clear connectRequested. Ordinal 1 only shows the
                    // stop-timeout hint.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                Checks.unreachable();
                                return null;
                            }
                            activity.connectRequested = false;
                            // The IllegalStateException is only built to put its simple class name
                            // into the log line; it is not thrown.
                            android.util.Log.i("LocalDiagnostics", "managed_vpn_stop_unrecovered [type="
                                    + new IllegalStateException("VPN stopping timed out after recovery").getClass()
                                            .getSimpleName() + "]");
                            activity.showMessage("连接尚未停止，请在系统 VPN 设置中检查").show();
                        } else {
                            String string = activity.getString(R.string.vpn_stop_timeout_hint);
                            activity.showMessage(string).show();
                        }
                    } else {
                        activity.connectRequested = false;
                        activity.showMessage("连接超时，请检查网络或切换线路").show();
                    }
                    activity.updateUi();
                    // Because stopReason is set to null after each handled action, a null value
                    // that reaches this case is dropped by the null check above.
                    activity.getViewModel().stopReason.setValue(null);
                }
                return unit;
            }
            case 7: {
                // Kinds 7, 8 and 9 ignore their value and only refresh the lines.
                Integer num = (Integer) obj;
                AtomicBoolean atomicBoolean7 = MainActivity.running;
                activity.refreshLines();
                return unit;
            }
            case 8: {
                String str = (String) obj;
                AtomicBoolean atomicBoolean8 = MainActivity.running;
                activity.refreshLines();
                return unit;
            }
            case 9: {
                Integer num2 = (Integer) obj;
                AtomicBoolean atomicBoolean9 = MainActivity.running;
                activity.refreshLines();
                return unit;
            }
            case 10: {
                // Kind 10 draws batch ping progress on the dashboard. Both dashboard and adapter
                // must be initialized, or the uninitialized-property exception is thrown.
                RealPingBatchProgress state = (RealPingBatchProgress) obj;
                HomeView homeView = activity.dashboard;
                if (homeView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                    throw null;
                }
                SpeedTestState loadStatus = state.phase;
                TextView statusText = homeView.elapsedText;
                View panel = homeView.usageBox;
                int total = state.total;
                int completed = state.completed;
                SpeedTestState runningStatus = SpeedTestState.RUNNING;
                // speedTestRunning is true only in the RUNNING phase, and the node buttons are
                // updated right after it is set. The progress panel is hidden only in the IDLE
                // phase.
                homeView.speedTestRunning = loadStatus == runningStatus;
                homeView.updateNodeButtons();
                panel.setVisibility(loadStatus == SpeedTestState.IDLE ? View.GONE : View.VISIBLE);
                int ordinal = loadStatus.ordinal();
                String text;
                // Ordinal 0 gives empty text. Ordinals 1, 2 and 3 give the running, finished and
                // unfinished texts, each with completed / total; for example, 3 done of 8 reads 3
                // / 8.
                if (ordinal == 0) {
                    text = "";
                } else if (ordinal == 1) {
                    text = "正在测速 · " + completed + " / " + total;
                } else if (ordinal == 2) {
                    text = "测速完成 · " + completed + " / " + total;
                } else if (ordinal == 3) {
                    text = "测速未完成 · " + completed + " / " + total + "，请重试";
                } else {
                    Checks.unreachable();
                    return null;
                }
                statusText.setText(text);
                // The percentage is computed in long so completed * 100 cannot overflow an int,
                // then clamped to 0..100. For 3 of 8 it is 300 / 8 = 37, and a total of 0 gives 0
                // instead of dividing by zero.
                homeView.progressBar.setProgress(
                        total > 0 ? RangesKt.coerceIn((int) (completed * 100L / total), 0, 100) : 0);
                panel.setContentDescription(statusText.getText());
                // Live region value 1 is the polite mode, so accessibility services announce the
                // new content description when it changes.
                panel.setAccessibilityLiveRegion(1);
                LineListAdapter adapter = activity.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                boolean testing = loadStatus == runningStatus;
                // keepOrder follows whether the test is running, and refreshList runs only when
                // that value actually changes, not on every progress update.
                if (adapter.keepOrder != testing) {
                    adapter.keepOrder = testing;
                    adapter.refreshList();
                }
                // Every phase except RUNNING, IDLE included, queues ad task 4 on the main thread.
                if (loadStatus != runningStatus) {
                    AdManager adManager = activity.ads;
                    if (adManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ads");
                        throw null;
                    }
                    adManager.runOnMain(new AdTask(adManager, 4));
                }
                return unit;
            }
            case 11: {
                String traffic = (String) obj;
                AtomicBoolean atomicBoolean10 = MainActivity.running;
                // Kind 11 ignores null or blank traffic text, so the last shown value stays on the
                // dashboard.
                if (traffic != null && !StringsKt.isBlank(traffic)) {
                    HomeView homeView3 = activity.dashboard;
                    if (homeView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    homeView3.setTraffic(traffic);
                }
                return unit;
            }
            case 12: {
                Boolean changed = (Boolean) obj;
                AtomicBoolean atomicBoolean11 = MainActivity.running;
                // Kind 12 acts only on TRUE. Both stored outcomes are read and then cleared, and
                // the server-list flag is reset to FALSE, so each outcome is applied at most once.
                if (Intrinsics.areEqual(changed, Boolean.TRUE)) {
                    VpnController controller = activity.getViewModel();
                    Pair startOutcome = controller.getLastStartOutcome();
                    Pair stopOutcome = controller.getLastStopOutcome();
                    controller.setLastStartOutcome(null);
                    controller.setLastStopOutcome(null);
                    ((androidx.lifecycle.MutableLiveData) controller.getServerListFlag()).setValue(Boolean.FALSE);
                    // A stop outcome takes precedence over a start outcome. The handover runs only
                    // if the chosen outcome is still current, and nothing happens when both are
                    // null.
                    if (stopOutcome != null
                            ? controller.isSnapshotCurrent((ServerConfig) stopOutcome.getFirst(), ((ServerConfig) stopOutcome.getFirst()).getGuid())
                            : startOutcome != null
                                    ? controller.isStartSequenceCurrent((ServerProfile) startOutcome.getFirst(),
                                            (String) startOutcome.getSecond())
                                    : false) {
                        activity.connectRequested = false;
                        // The line handed over to (the outcome's second) is selected and started.
                        com.belvetec.ang.handler.AppConfigHandler.setSelectedServer((String) (stopOutcome != null ? stopOutcome : startOutcome).getSecond());
                        activity.getViewModel().applyServerChange();
                        activity.refreshLines();
                        // If a session is running, the line is switched in place through
                        // restartNodeSwitch; otherwise a new connection is started.
                        if (VpnSessionManager.isRunning()) {
                            controller.restartNodeSwitch();
                        } else {
                            activity.startConnection();
                        }
                    }
                }
                return unit;
            }
            case 13: {
                ApexAdEvent apexAdEvent = (ApexAdEvent) obj;
                AtomicBoolean atomicBoolean12 = MainActivity.running;
                // Kind 13 starts work only while the activity is alive. The coroutine runs in the
                // activity's lifecycle scope and calls launchBlockCheckStatus with the event.
                if (activity.isAlive()) {
                    Job job = CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null,
                            (scope, continuation) -> LaunchBlockKt.launchBlockCheckStatus(activity, apexAdEvent, (kotlin.coroutines.Continuation) continuation), 3);
                    // The job is tracked in activeJobs while it runs. The completion handler is
                    // given the same job.
                    activity.activeJobs.add(job);
                    job.invokeOnCompletion(new RemoveJobHandler(2, activity, job));
                }
                return unit;
            }
            default:
                // Every other kind takes a String code. "reward_task_expiring" shows the
                // task-expiry message; any other value, null included, shows the no-ad-available
                // message.
                activity.showMessage(Intrinsics.areEqual((String) obj, "reward_task_expiring")
                        ? "广告任务有效期不足，请重新领取"
                        : "暂未获取到可用广告，请稍后重试")
                        .show();
                return unit;
        }
    }
}
