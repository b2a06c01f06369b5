/*
 * Routes broadcasts from the VPN side to a shared VpnController by their integer "key" extra. Each
 * branch reads its own extras and then updates the controller's live values, queues a job on it,
 * or launches a coroutine in its view-model scope. Most branches check the intent's operation
 * token, server guid, start sequence or speed-test batch id against the controller's current
 * transaction fields and VpnSessionManager's running session, and drop the message on a mismatch.
 * A null intent, or a key no branch knows, does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belvetec.ang.handler.AppConfigHandler;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONObject;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class VpnCommandReceiver extends BroadcastReceiver {
    /**
     * The only state the receiver keeps; every branch reads and writes through it, and since
     * ViewModelKt.getViewModelScope takes it, the controller is also a ViewModel whose scope runs
     * the launched tasks.
     */
    public final VpnController viewModel;

    public VpnCommandReceiver(VpnController viewModel) {
        super();
        this.viewModel = viewModel;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A null intent gives null and a missing key gives 0, and neither matches any branch
        // below.
        Integer typedExtra = intent != null ? Integer.valueOf(intent.getIntExtra("key", 0)) : null;
        if (typedExtra != null && typedExtra.intValue() == 11) {
            String strStringExtra = intent.getStringExtra("content");
            if (strStringExtra == null) {
                // In this branch content carries a server guid; a missing one becomes empty, which
                // cannot equal the non-blank target guid required below.
                strStringExtra = "";
            }
            // With no transaction in progress there is nothing to confirm, so the reported guid
            // only schedules a connection probe.
            if (!this.viewModel.isTransactionActive()) {
                VpnController.scheduleConnectionProbe(this.viewModel, strStringExtra);
                return;
            }
            ConnectionState state = this.viewModel.getTransactionState();
            String token = this.viewModel.getStartToken();
            String targetGuid = this.viewModel.getTargetGuid();
            String runningServerGuid = VpnSessionManager.getRunningServerGuid();
            String runningGuid = runningServerGuid != null ? runningServerGuid : "";
            // A reconnect needs all of these: a direct or node-switch start underway, a non-blank
            // target equal to the reported guid, the session manager running that same guid, and a
            // SUCCESS outcome for the start token and target. Any failed test leaves the branch
            // without action.
            if ((state == ConnectionState.DIRECT_STARTING || state == ConnectionState.NODE_SWITCH_STARTING)
                    && !StringHelpers.isBlank(targetGuid) && strStringExtra.equals(targetGuid)
                    && runningGuid.equals(targetGuid)
                    && VpnSessionManager.getStartOutcome(token, targetGuid) == StartResult.SUCCESS) {
                this.viewModel.requestReconnect(strStringExtra);
                return;
            }
        } else if (typedExtra != null && typedExtra.intValue() == 12) {
            // The counters are read here, before launch, so the sync task works from values as
            // they stood when the broadcast arrived.
            long eventSequence = this.viewModel.getEventSequence();
            long transactionGeneration = this.viewModel.getTransactionGeneration();
            long latestSequence = VpnSessionManager.latestSequence();
            CoroutineScope scope = ViewModelKt.getViewModelScope(this.viewModel);
            Launcher.launch(scope, null, null,
                    new VpnStateSyncTask(this.viewModel, eventSequence, transactionGeneration, latestSequence, null), 3);
        } else if (typedExtra != null && typedExtra.intValue() == 31) {
            String strStringExtra8 = intent.getStringExtra("vpn_operation_token");
            if (strStringExtra8 == null) {
                strStringExtra8 = "";
            }
            String strStringExtra9 = intent.getStringExtra("vpn_server_guid");
            if (strStringExtra9 == null) {
                strStringExtra9 = "";
            }
            // Without an operation token the message cannot be tied to a transaction, so it is
            // handled like a bare guid report and only schedules a probe.
            if (StringHelpers.isBlank(strStringExtra8)) {
                VpnController.scheduleConnectionProbe(this.viewModel, strStringExtra9);
                return;
            }
            ConnectionState connectionStateData = this.viewModel.getTransactionState();
            String token2 = this.viewModel.getStartToken();
            String targetGuid2 = this.viewModel.getTargetGuid();
            boolean confirmed = false;
            // Token and guid must be non-blank, equal the controller's start token and target
            // guid, and arrive while a start is underway. Only then is the session manager asked
            // whether that pair started with SUCCESS.
            if ((connectionStateData == ConnectionState.DIRECT_STARTING
                    || connectionStateData == ConnectionState.NODE_SWITCH_STARTING)
                    && !StringHelpers.isBlank(token2) && !StringHelpers.isBlank(targetGuid2)
                    && strStringExtra8.equals(token2) && strStringExtra9.equals(targetGuid2)) {
                if (VpnSessionManager.getStartOutcome(strStringExtra8, strStringExtra9) == StartResult.SUCCESS) {
                    // confirmed takes requestReconnect's own result, so a refused reconnect is
                    // logged as stale just like a mismatch.
                    confirmed = this.viewModel.requestReconnect(strStringExtra9);
                }
            }
            if (!confirmed) {
                Log.w("Shadowrocket", "Ignoring stale VPN start confirmation");
                return;
            }
        } else if (typedExtra != null && typedExtra.intValue() == 32) {
            RestartSession session;
            // A restart session that fails to parse, or is not the current snapshot, drops the
            // whole message; with no such extra the branch goes on with session null.
            if (intent.hasExtra("vpn_restart_session")) {
                session = VpnSessionManager.parseRestartSession(intent.getStringExtra("vpn_restart_session"));
                if (session == null) {
                    return;
                }
                if (!VpnSessionManager.isCurrentSnapshot(session)) {
                    session = null;
                }
                if (session == null) {
                    return;
                }
            } else {
                session = null;
            }
            String strStringExtra10 = intent.getStringExtra("vpn_operation_token");
            if (strStringExtra10 == null) {
                strStringExtra10 = "";
            }
            String strStringExtra11 = intent.getStringExtra("vpn_server_guid");
            if (strStringExtra11 == null) {
                strStringExtra11 = "";
            }
            // Built from the reported guid before the stale check below, and simply discarded if
            // that check rejects the failure.
            ServerConfig snapshot = this.viewModel.buildTransactionSnapshot(strStringExtra11);
            if (session != null) {
                // Resume the restored session's sequence numbers on top of the current snapshot.
                snapshot = new ServerConfig(session.serverGuid, snapshot.getGeneration(), session.operationSequence,
                        snapshot.getEpoch(), snapshot.getEventSequence());
            }
            boolean tokenBlank = StringHelpers.isBlank(strStringExtra10);
            // With a token, the failure counts only if tryRecoverFailedStart accepts that token
            // and guid; with a blank token it counts only when no transaction is active. Example:
            // blank token while a start is in progress gives a stale warning and no refresh.
            if (!tokenBlank ? !this.viewModel.tryRecoverFailedStart(strStringExtra10, strStringExtra11)
                    : this.viewModel.isTransactionActive()) {
                Log.w("Shadowrocket", "Ignoring stale VPN start failure");
                return;
            }
            String strStringExtra12 = intent.getStringExtra("content");
            String str8 = strStringExtra12 == null ? "" : strStringExtra12;
            // Read at receipt time with false as the default, so the coroutine gets the preference
            // as it stood when the failure arrived.
            boolean autoSwitch = AppConfigHandler.settingsStorage().decodeBool("pref_auto_switch_on_failure", false);
            CoroutineScope scope = ViewModelKt.getViewModelScope(this.viewModel);
            Launcher.launch(scope, null, null,
                    new NodeRefreshCoroutine(this.viewModel, snapshot, autoSwitch, str8, null), 3);
        } else if (typedExtra != null && typedExtra.intValue() == 41) {
            String strStringExtra7 = intent.getStringExtra("content");
            String str7 = strStringExtra7 == null ? "" : strStringExtra7;
            // During a transaction the event text goes straight to the controller; otherwise a
            // launched task handles it with the counters captured below.
            if (this.viewModel.isTransactionActive()) {
                this.viewModel.handleEventDuringTransaction(str7);
                return;
            }
            long eventSequence = this.viewModel.getEventSequence();
            long transactionGeneration = this.viewModel.getTransactionGeneration();
            long latestSequence = VpnSessionManager.latestSequence();
            CoroutineScope scope = ViewModelKt.getViewModelScope(this.viewModel);
            Launcher.launch(scope, null, null,
                    new ServiceEventTask(this.viewModel, eventSequence, transactionGeneration, latestSequence, str7,
                            null, 0), 3);
        } else if (typedExtra != null && typedExtra.intValue() == 81) {
            CoroutineScope scope = ViewModelKt.getViewModelScope(this.viewModel);
            kotlinx.coroutines.CoroutineDispatcher io = Dispatchers.getIO();
            // Unlike the other launches, this one passes the IO dispatcher rather than null.
            Launcher.launch(scope, io, null, new ViewModelCoroutine(this.viewModel, null, 3), 2);
        } else if (typedExtra != null && typedExtra.intValue() == 63) {
            String strStringExtra6 = intent.getStringExtra("content");
            VpnCheckStatus proxyStateD0;
            if (strStringExtra6 != null) {
                Object parsed;
                try {
                    // Blank content, or content over 4096 chars, is rejected before parsing. Any
                    // parse error yields null through ErrorBox. That covers a missing field
                    // or a phase name that CheckPhase.valueOf does not know.
                    if (StringHelpers.isBlank(strStringExtra6) || strStringExtra6.length() > 4096) {
                        parsed = null;
                    } else {
                        JSONObject jSONObject = new JSONObject(strStringExtra6);
                        String string2 = jSONObject.getString("guid");
                        long j5 = jSONObject.getLong("start");
                        long j6 = jSONObject.getLong("check");
                        String string3 = jSONObject.getString("phase");
                        CheckPhase checkPhaseValueOf = CheckPhase.valueOf(string3);
                        String strOptString = jSONObject.optString("detail");
                        String strTruncate = StringHelpers.truncate(512, strOptString);
                        Long lValueOf = jSONObject.isNull("elapsed") ? null : Long.valueOf(jSONObject.getLong("elapsed"));
                        parsed = new VpnCheckStatus(string2, j5, j6, checkPhaseValueOf, strTruncate, lValueOf);
                        // The record is built first and then dropped if guid is blank, start or
                        // check is not positive, the phase is IDLE, or elapsed is negative; a null
                        // elapsed passes.
                        if (StringHelpers.isBlank(string2) || j5 <= 0L || j6 <= 0L || checkPhaseValueOf == CheckPhase.IDLE
                                || (lValueOf != null && lValueOf.longValue() < 0L)) {
                            parsed = null;
                        }
                    }
                } catch (Throwable th) {
                    parsed = new ErrorBox(th);
                }
                // An ErrorBox from a thrown exception collapses to null, so malformed content
                // leaves nothing to apply.
                proxyStateD0 = (VpnCheckStatus) (parsed instanceof ErrorBox ? null : parsed);
            } else {
                proxyStateD0 = null;
            }
            // The parsed guid and start must also match the intent's own extras; a missing
            // start-sequence extra reads as -1, which never equals a start that passed the
            // positive check.
            if (proxyStateD0 != null && CoreUtils.areEqual(proxyStateD0.guid, intent.getStringExtra("vpn_server_guid"))
                    && proxyStateD0.start == intent.getLongExtra("vpn_start_sequence", -1L)) {
                VpnCheckStatus value = (VpnCheckStatus) this.viewModel.getCheckStatus().getValue();
                String runningServerGuid = VpnSessionManager.getRunningServerGuid();
                long jDecodeLong = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                boolean zAreEqual2 = CoreUtils.areEqual(this.viewModel.getVpnReadyState().getValue(), Boolean.TRUE);
                // A start or stop in progress, in the controller or in the session manager,
                // suppresses every update, as does a VPN not marked ready.
                boolean zIsTransactionActive = this.viewModel.isTransactionActive()
                        || (VpnSessionManager.isStartTransitionActive() || VpnSessionManager.isStopTransitionActive());
                CheckPhase progressPhase = proxyStateD0.phase;
                long totalProgress = proxyStateD0.check;
                long progress = proxyStateD0.start;
                String uuid = proxyStateD0.guid;
                // The update must belong to the running server and to the latest stored start
                // sequence, which defaults to 0 and so matches no positive start if unset.
                if (zAreEqual2 && !zIsTransactionActive && !StringHelpers.isBlank(uuid) && uuid.equals(runningServerGuid)
                        && progress == jDecodeLong && totalProgress > 0L && progressPhase != CheckPhase.IDLE) {
                    // Drop updates that are older than the progress already shown for this start.
                    if (value != null && CoreUtils.areEqual(value.guid, uuid) && value.start == progress) {
                        long currentTotal = value.check;
                        if (totalProgress != currentTotal) {
                            // Example: shown check 5 and incoming 4 drops the update; incoming 6
                            // applies it. With equal checks, moving from a non-CHECKING phase to
                            // CHECKING is dropped, and any other equal-check update is applied.
                            if (totalProgress <= currentTotal) {
                                return;
                            }
                        } else if (value.phase != CheckPhase.CHECKING && progressPhase == CheckPhase.CHECKING) {
                            return;
                        }
                    }
                    this.viewModel.getCheckStatus().setValue(proxyStateD0);
                }
            }
        } else if (typedExtra != null && typedExtra.intValue() == 61) {
            // Only intents carrying a start sequence are tested for staleness; without one the
            // content is set unconditionally, null included.
            if (intent.hasExtra("vpn_start_sequence")) {
                String strStringExtra5 = intent.getStringExtra("vpn_server_guid");
                if (strStringExtra5 == null) {
                    strStringExtra5 = "";
                }
                long jLongExtra2 = intent.getLongExtra("vpn_start_sequence", -1L);
                ServerProfile serverProfile = new ServerProfile(jLongExtra2, strStringExtra5);
                if (!this.viewModel.isStartSequenceCurrent(serverProfile, strStringExtra5)) {
                    return;
                }
            }
            this.viewModel.getStartContent().setValue(intent.getStringExtra("content"));
        } else if (typedExtra != null && typedExtra.intValue() == 71) {
            Serializable serializableExtra;
            // API 33 has the typed getSerializableExtra; older releases use the untyped call plus
            // an instanceof test, so a value of another type yields null either way.
            if (Build.VERSION.SDK_INT >= 33) {
                serializableExtra = intent.getSerializableExtra("content", kotlin.Pair.class);
            } else {
                Serializable rawExtra = intent.getSerializableExtra("content");
                serializableExtra = rawExtra instanceof kotlin.Pair ? rawExtra : null;
            }
            kotlin.Pair pair = (kotlin.Pair) serializableExtra;
            if (pair != null) {
                String strStringExtra3 = intent.getStringExtra("speed_test_batch_id");
                String str4 = this.viewModel.transactionToken;
                if (strStringExtra3 == null || strStringExtra3.length() <= 0) {
                    strStringExtra3 = null;
                }
                boolean zAreEqual;
                if (strStringExtra3 != null) {
                    if (str4 == null || str4.length() <= 0) {
                        str4 = null;
                    }
                    // Here a missing batch id, or a controller with no token, counts as a match;
                    // the key 74 branch treats both as a mismatch.
                    zAreEqual = str4 != null ? strStringExtra3.equals(str4) : true;
                } else {
                    zAreEqual = true;
                }
                if (zAreEqual) {
                    String first = (String) pair.getFirst();
                    // The pair's first element is the node id checked against getAllNodes and the
                    // pending profile's uuid; its second must be a Number.
                    long second = ((Number) pair.getSecond()).longValue();
                    long j4 = this.viewModel.getTransactionSequence();
                    String str6 = this.viewModel.transactionToken;
                    String strStringExtra4 = intent.getStringExtra("speed_test_batch_id");
                    if (strStringExtra4 == null || strStringExtra4.length() <= 0) {
                        strStringExtra4 = null;
                    }
                    // A non-empty batch id marks a batch result; without one the result is tied to
                    // a start sequence instead.
                    boolean z2 = strStringExtra4 != null;
                    // add returns false for an id already present, so updateDeadline runs at most
                    // once per node per batch, and only for nodes listed in getAllNodes.
                    if (z2 && this.viewModel.getAllNodes().contains(first) && this.viewModel.getFailedNodeIds().add(first)) {
                        VpnController.updateDeadline(this.viewModel, j4, strStringExtra4);
                    }
                    Long l;
                    if (z2) {
                        // For a batch result, the generation and the profile both come from the
                        // last ping outcome, and the profile is kept only when its uuid equals
                        // this node. Otherwise the transaction generation is used with a profile
                        // built from the intent's start sequence, or from the stored latest one,
                        // default 0.
                        kotlin.Pair pending = this.viewModel.getLastPingOutcome();
                        l = pending != null ? (Long) pending.getSecond() : null;
                    } else {
                        l = this.viewModel.getTransactionGeneration();
                    }
                    ServerProfile serverProfile;
                    if (z2) {
                        kotlin.Pair pending = this.viewModel.getLastPingOutcome();
                        if (pending != null) {
                            serverProfile = (ServerProfile) pending.getFirst();
                            if (serverProfile == null || !CoreUtils.areEqual(serverProfile.uuid, first)) {
                                serverProfile = null;
                            }
                        } else {
                            serverProfile = null;
                        }
                    } else {
                        long jLongExtra;
                        if (intent.hasExtra("vpn_start_sequence")) {
                            jLongExtra = intent.getLongExtra("vpn_start_sequence", -1L);
                        } else {
                            jLongExtra = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                        }
                        serverProfile = new ServerProfile(jLongExtra, first);
                    }
                    VpnController vpnController3 = this.viewModel;
                    // The job is queued rather than run here, carrying the sequence and token as
                    // read at receipt time.
                    vpnController3.getPendingTasks().offer(new SpeedTestResultJob(z2, vpnController3, j4, str6, first, second,
                            strStringExtra4, serverProfile, l));
                }
            }
        } else if (typedExtra != null && typedExtra.intValue() == 74) {
            String strStringExtra2 = intent.getStringExtra("speed_test_batch_id");
            String str = this.viewModel.transactionToken;
            if (strStringExtra2 == null || strStringExtra2.length() <= 0) {
                strStringExtra2 = null;
            }
            boolean zAreEqual;
            if (strStringExtra2 != null) {
                if (str == null || str.length() <= 0) {
                    str = null;
                }
                zAreEqual = str != null ? strStringExtra2.equals(str) : false;
            } else {
                zAreEqual = false;
            }
            if (zAreEqual) {
                Serializable serializableExtra;
                if (Build.VERSION.SDK_INT >= 33) {
                    serializableExtra = intent.getSerializableExtra("content", Boolean.class);
                } else {
                    Serializable rawExtra = intent.getSerializableExtra("content");
                    serializableExtra = rawExtra instanceof Boolean ? rawExtra : null;
                }
                Boolean boolValueOf = (Boolean) serializableExtra;
                boolean ready = boolValueOf != null ? boolValueOf.booleanValue() : false;
                // The counters are read before they are reset, because the report job needs the
                // old values. The sequence bump and fresh random token then make results still
                // arriving for the old batch fail the token checks in the key 71 and 74 branches.
                if (!ready && intent.getBooleanExtra("speed_test_batch_initialization_failed", false)) {
                    long j2 = this.viewModel.getAttemptStartTime();
                    int i = this.viewModel.getAttemptCount();
                    this.viewModel.setAttemptStartTime(0L);
                    this.viewModel.setAttemptCount(0);
                    VpnController vpnController = this.viewModel;
                    vpnController.clearActiveAttempt();
                    vpnController.setTransactionSequence(vpnController.getTransactionSequence() + 1L);
                    String string = UUID.randomUUID().toString();
                    vpnController.transactionToken = string;
                    vpnController.setLastPingOutcome(null);
                    this.viewModel.getPingReportTasks().offer(new SpeedTestInitJob(this.viewModel, j2, i, 1));
                    this.viewModel.getFailedFlag().setValue(Boolean.TRUE);
                    this.viewModel.getStatus().setValue(new RealPingBatchProgress(i, this.viewModel.getLastStatus(), SpeedTestState.FAILED));
                    return;
                }
                if (ready) {
                    long j3 = this.viewModel.getTransactionSequence();
                    String str3 = this.viewModel.transactionToken;
                    // startupInFlight lets only the first ready message update the deadline; later
                    // ones skip it until the flag is cleared elsewhere.
                    if (!this.viewModel.getStartupInFlight()) {
                        this.viewModel.setStartupInFlight(true);
                        VpnController.updateDeadline(this.viewModel, j3, str3);
                    }
                    // The attempt counters are captured, then zeroed, and handed to the batch-end
                    // task rather than reported now.
                    long j = this.viewModel.getAttemptStartTime();
                    int i2 = this.viewModel.getAttemptCount();
                    this.viewModel.setAttemptStartTime(0L);
                    this.viewModel.setAttemptCount(0);
                    VpnController vpnController2 = this.viewModel;
                    // The batch's end (sorting, the finished state, the pick of the fastest line) waits
                    // for its last result: VpnController.recordPingResult runs it.
                    vpnController2.setBatchEnd(new ServerListRefreshTask(vpnController2, j3, str3, j, i2));
                    return;
                }
            }
        } else if (typedExtra != null && typedExtra.intValue() == 67) {
            String strStringExtra = intent.getStringExtra("content");
            // A null content is ignored here, unlike key 61, which sets null as is.
            if (strStringExtra != null) {
                this.viewModel.getSnapshotContent().setValue(strStringExtra);
            }
        }
    }

}
