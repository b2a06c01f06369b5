/*
 * Runs one of two VPN follow-up jobs through ClickCallback.get, chosen by which constructor built
 * the task. Kind 0 checks that a controller transaction is still current, applies the server list
 * and launches UI update block 1. It then stores the probe ids as a single speed-test batch and
 * starts the test service, launching update block 2 if storing or starting fails. Kind 1 decides
 * whether a stop request identified by a token is CONFIRMED, SUPERSEDED or PENDING, persisting
 * stop outcome, daemon state and stop sequence records as it goes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.V2RayTestService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class VpnStateTask implements ClickCallback {
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final Object extra;
    public final long time;
    public final String token;

    /**
     * Kind 0: time and token identify the controller transaction, payload is the server list to
     * apply, and extra holds the ids for the speed-test batch.
     */
    public VpnStateTask(VpnController target, long time, String token, ArrayList payload, String[] extra) {
        this.kind = 0;
        this.target = target;
        this.time = time;
        this.token = token;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Kind 1: target is a flag set when a stop is already confirmed, payload is a start sequence
     * that may be null, extra is the Context used for the service liveness check, and time is
     * compared against SystemClock.elapsedRealtime.
     */
    public VpnStateTask(String token, BooleanFlag target, Long payload, Context extra, long time) {
        this.kind = 1;
        this.token = token;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.time = time;
    }

    @Override // unnamed.ClickCallback
    public final Object get() {
        int i = this.kind;
        Object targetCopy = this.extra;
        Serializable payloadCopy = this.payload;
        Object serviceCopy = this.target;
        switch (i) {
            case 0:
                VpnController controller = (VpnController) serviceCopy;
                ArrayList servers = (ArrayList) payloadCopy;
                String[] ids = (String[]) targetCopy;
                long timeCopy = this.time;
                String tokenCopy = this.token;

                // A stale transaction skips everything and just returns Unit.
                if (controller.isTransactionCurrent(timeCopy, tokenCopy)) {
                    // Pending probe ids are cleared before the new servers are applied.
                    controller.getPendingProbeIds().clear();
                    AppConfigHandler.applyServers(servers);
                    CoroutineScope coroutineScope = ViewModelKt.getViewModelScope(controller);

                    kotlinx.coroutines.CoroutineDispatcher dispatcher = DispatcherHolder.defaultDispatcher;
                    CoroutineBuilders.launch(coroutineScope, Dispatchers.getMain(), null, new ControllerUpdateBlock(1, timeCopy, null, controller, tokenCopy), 2);

                    // The check is repeated because the launched update runs asynchronously; if
                    // the transaction has moved on in the meantime, no batch is stored and no
                    // service is started.
                    if (controller.isTransactionCurrent(timeCopy, tokenCopy)) {
                        Context context = controller.getApplication();
                        String startSpeedTest;
                        // An empty id array yields no batch token, so the failure is logged and
                        // update block 2 runs.
                        if (ids.length != 0) {
                            // Drop stale batches before storing the new one
                            ArrayList list = new ArrayList();
                            // Every key with the batch prefix is collected, then removed, so only
                            // the batch about to be written remains; if allKeys returns null,
                            // nothing is removed and the write still goes ahead.
                            String[] allKeys = AppConfigHandler.settingsStorage().allKeys();
                            if (allKeys != null) {
                                for (String key : allKeys) {
                                    if (NumberParser.startsWith(key, "SPEED_TEST_BATCH_", false)) {
                                        list.add(key);
                                    }
                                }
                                Iterator iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    AppConfigHandler.settingsStorage().remove(key);
                                }
                            }
                            String g = UUID.randomUUID().toString();
                            // The ids are stored as JSON under the prefix plus a fresh random
                            // UUID, and that UUID becomes the batch token only when encode reports
                            // success.
                            boolean stored = AppConfigHandler.settingsStorage().encode("SPEED_TEST_BATCH_" + g, JsonParser.DEFAULT.toJson(ids));
                            startSpeedTest = stored ? g : null;
                        } else {
                            startSpeedTest = null;
                        }

                        if (startSpeedTest == null) {
                            Log.e("Shadowrocket", "Failed to store speed test batch");
                        } else {
                            try {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(context, V2RayTestService.class));
                                // The service receives the fixed key value 7, the UUID batch
                                // token, and the controller's transaction token.
                                intent.putExtra("key", 7);
                                intent.putExtra("batch_token", startSpeedTest);
                                intent.putExtra("speed_test_batch_id", tokenCopy);
                                context.startService(intent);
                                // A successful start returns at once, so update block 2 is not
                                // launched.
                                return UnitValue.INSTANCE;
                            } catch (Exception e) {
                                if (!TextChecks.isBlank(startSpeedTest)) {
                                    // If the service cannot be started, the batch just written is
                                    // deleted so no orphaned entry is left behind.
                                    AppConfigHandler.settingsStorage().remove("SPEED_TEST_BATCH_" + startSpeedTest);
                                }
                                TextHelpers.logConcat("Failed to send message to test service [type=",
                                        e.getClass().getSimpleName(), "]", "Shadowrocket");
                            }
                        }
                        // Reached when the batch could not be stored or the service could not be
                        // started.
                        CoroutineBuilders.launch(ViewModelKt.getViewModelScope(controller), Dispatchers.getMain(), null, new ControllerUpdateBlock(2, timeCopy, null, controller, tokenCopy), 2);
                    }
                }
                return UnitValue.INSTANCE;

            default:
                BooleanFlag taskCallback = (BooleanFlag) serviceCopy;
                Long startSequence = (Long) payloadCopy;
                Context stopToken = (Context) targetCopy;
                String token = this.token;
                VpnSessionManager.INSTANCE.getClass();
                // If a stop is already confirmed for this token, the flag is set and CONFIRMED is
                // returned with no further writes.
                boolean hasConfirmedStopSince = VpnSessionManager.hasConfirmedStopSince(token);
                StopResult stopResult = StopResult.SUCCESS;
                ConfirmationState confirmationState = ConfirmationState.CONFIRMED;
                if (hasConfirmedStopSince) {
                    taskCallback.value = true;
                } else {
                    StopOutcome stopOutcome = VpnSessionManager.getStopOutcomeRecord(token);
                    ConfirmationState confirmationState2 = ConfirmationState.SUPERSEDED;

                    // With no outcome record, no stop intent sequence and no start sequence, there
                    // is nothing to confirm, so the answer is SUPERSEDED.
                    if (stopOutcome == null && VpnSessionManager.getStopIntentSequence(token) == null && startSequence == null) {
                        confirmationState = confirmationState2;
                    } else {
                        if (VpnSessionManager.isStopSuperseded(token, startSequence)) {
                            confirmationState = confirmationState2;
                        } else {
                            StopOutcome confirmedOutcome = VpnSessionManager.getStopOutcomeRecord(token);
                            StopResult actualOutcome = confirmedOutcome != null ? confirmedOutcome.result : null;
                            // From here the default answer is PENDING unless a later step upgrades
                            // it.
                            confirmationState = ConfirmationState.PENDING;
                            if (actualOutcome == stopResult) {
                                long sequence = confirmedOutcome.sequence;
                                // Only a newer sequence has to be written; an older or equal one already counts as recorded
                                boolean recorded = sequence > 0 && AppConfigHandler.settingsStorage().decodeLong("vpn_latest_confirmed_stop_sequence", 0L) < sequence
                                        ? AppConfigHandler.storeLong(sequence, "vpn_latest_confirmed_stop_sequence")
                                        : true;
                                if (recorded) {
                                    confirmationState = ConfirmationState.CONFIRMED;
                                }
                            } else {
                                // A PENDING outcome is persisted before any state is changed; if
                                // that write fails, only an error is logged and PENDING is
                                // returned.
                                boolean persisted = VpnSessionManager.writeStopOutcome(token, StopResult.PENDING, null);
                                if (!persisted) {
                                    Log.e("Shadowrocket", "Failed to persist pending VPN stop request");
                                } else {
                                    // The record is read again to get the sequence the write
                                    // assigned.
                                    StopOutcome finalStopOutcome = VpnSessionManager.getStopOutcomeRecord(token);
                                    if (finalStopOutcome != null) {
                                        VpnRunState daemonState = VpnSessionManager.getDaemonState();
                                        Boolean vpnServiceAlive = VpnSessionManager.isVpnServiceAlive(stopToken);
                                        // An unknown liveness, null, is treated as alive, which
                                        // marks the daemon busy unless it already reports STOPPED.
                                        boolean isAlive = vpnServiceAlive != null ? vpnServiceAlive : true;
                                        long now = SystemClock.elapsedRealtime();
                                        long stopTime = finalStopOutcome.sequence;
                                        long lastStartSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                                        VpnRunState stoppedState = VpnRunState.STOPPED;

                                        // A stop request older than 500 ms skips the daemon state check
                                        boolean stopSettled = false;
                                        if (this.time > 0) {
                                            if (stopTime > 0) {
                                                if (lastStartSequence <= stopTime) {
                                                    // For example, time 1000 and now 1600 give a
                                                    // difference of 600, which settles the stop when the
                                                    // latest start sequence (5) is no greater than the
                                                    // stop sequence (7); a start sequence of 8 would not
                                                    // settle it. A negative difference is clamped to 0.
                                                    long diff = now - this.time;
                                                    if (diff <= 0) {
                                                        diff = 0;
                                                    }
                                                    if (diff >= 500) {
                                                        stopSettled = true;
                                                    }
                                                }
                                            }
                                        }

                                        boolean daemonBusy = false;
                                        if (!stopSettled) {
                                            long startRequestedAt = AppConfigHandler.settingsStorage().decodeLong("vpn_daemon_start_requested_at", 0L);
                                            long nowMillis = System.currentTimeMillis();
                                            // Order of cases: a STOPPED daemon proceeds; otherwise
                                            // a live service is busy; otherwise a daemon not in
                                            // STARTING, or one with no start timestamp, proceeds;
                                            // otherwise a start requested less than 25000 ms ago
                                            // is busy, so a request made 10 s ago blocks while one
                                            // made 30 s ago proceeds.
                                            if (daemonState == stoppedState) {
                                                // Write below proceeds
                                            } else if (isAlive) {
                                                daemonBusy = true;
                                            } else if (daemonState != VpnRunState.STARTING || startRequestedAt <= 0) {
                                                // Write below proceeds
                                            } else {
                                                long daemonAge = nowMillis - startRequestedAt;
                                                if (daemonAge < 0) daemonAge = 0;
                                                if (daemonAge < 25000) {
                                                    daemonBusy = true;
                                                }
                                            }
                                        }

                                        // A busy daemon leaves the answer PENDING with nothing
                                        // written.
                                        if (!daemonBusy) {
                                            // Four writes are chained: clear the running server
                                            // id, set the daemon to STOPPED, record a SUCCESS
                                            // outcome, and store the token as the last confirmed
                                            // stop. Each runs only if the previous one succeeded,
                                            // and CONFIRMED needs all four, while a failure
                                            // partway keeps the earlier writes.
                                            boolean serverCleared = AppConfigHandler.storeString("running_server_guid", "");
                                            if (serverCleared) {
                                                boolean daemonState2 = VpnSessionManager.setDaemonState(stoppedState);
                                                if (daemonState2) {
                                                    boolean outcomeWritten = VpnSessionManager.writeStopOutcome(token, stopResult, null);
                                                    if (outcomeWritten) {
                                                        boolean tokenRecorded = AppConfigHandler.storeString("last_confirmed_stop_token", token);
                                                        if (tokenRecorded) {
                                                            confirmationState = ConfirmationState.CONFIRMED;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The flag is set only on the already-confirmed path; every other path reports its
                // outcome only through this return value.
                return confirmationState;
        }
    }
}
