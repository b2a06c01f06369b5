/*
 * Decides what to do with a VPN stop request by comparing its sequence number with the latest
 * start and a confirmed stop sequence. Both kinds derive the confirmed stop in the same way: it is
 * Long.MAX_VALUE when any stop record lacks a positive sequence. Otherwise it is the largest of
 * the stored confirmed stop, the highest recorded stop and the result of findNewestSequenceAtLeast
 * for the request. Kind 0 returns a Boolean for stuck-daemon recovery; any other kind returns a
 * StopNotice and may clean up.
 */
package unnamed;

import android.app.Service;

import com.belvetec.ang.handler.SettingsStore;

import java.util.List;

public final class ServiceStopCheck implements ClickCallback {
    /**
     * Zero runs the Boolean recovery check; any other value runs the superseded-or-cleanup path.
     */
    public final int kind;
    public final long sequence;
    public final Service service;

    public ServiceStopCheck(long sequence, Service service, int kind) {
        this.kind = kind;
        this.sequence = sequence;
        this.service = service;
    }

    @Override
    public final Object get() {
        long confirmedStop;
        StopNotice stopResult;
        switch (this.kind) {
            case 0:
                long requestSequence = this.sequence;
                Service currentService = this.service;
                List records = VpnSessionManager.loadStopOutcomeRecords();
                // A record without a sequence blocks every start.
                boolean unsequenced = false;
                for (Object record : records) {
                    // A sequence of zero or below counts as unsequenced, and one such record is
                    // enough to end the scan.
                    if (((StopRecord) record).sequence <= 0L) {
                        unsequenced = true;
                        break;
                    }
                }
                if (unsequenced) {
                    // Pins the confirmed stop at the largest long, so the other three sources are
                    // not consulted.
                    confirmedStop = Long.MAX_VALUE;
                } else {
                    long storedStop = SettingsStore.settingsStorage().decodeLong("vpn_latest_confirmed_stop_sequence", 0L);
                    Long maxRecorded = null;
                    for (Object record : records) {
                        Long recorded = ((StopRecord) record).sequence;
                        // Keeps the largest sequence seen; with no records it stays null and the
                        // recorded stop falls back to 0.
                        if (maxRecorded == null || maxRecorded.compareTo(recorded) < 0) {
                            maxRecorded = recorded;
                        }
                    }
                    long recordedStop = maxRecorded != null ? maxRecorded.longValue() : 0L;
                    Long pendingStop = VpnSessionManager.findNewestSequenceAtLeast(requestSequence);
                    // For example, a stored 5, a highest record of 7 and a pending 9 give 9; with
                    // no pending value the result is 7.
                    confirmedStop = Math.max(storedStop, Math.max(recordedStop, pendingStop != null ? pendingStop.longValue() : 0L));
                }
                long latestStart = SettingsStore.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                StartTarget startTarget = VpnSessionManager.loadLatestStartTarget();
                String name = currentService.getClass().getName();
                // All three must hold; because && short-circuits, neither guard is evaluated when
                // recovery is not wanted.
                return Boolean.valueOf(VpnSessionManager.shouldRecoverStuckDaemon() && StopGuards.isSuperseded(requestSequence, latestStart, confirmedStop) && StopGuards.isSameService(latestStart, startTarget, name));
            default:
                long requestSequence2 = this.sequence;
                Service currentService2 = this.service;
                long latestStart2 = SettingsStore.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                long storedStop2 = SettingsStore.settingsStorage().decodeLong("vpn_latest_confirmed_stop_sequence", 0L);
                VpnSessionManager vpnSessionManager2 = VpnSessionManager.INSTANCE;
                List records2 = VpnSessionManager.loadStopOutcomeRecords();
                boolean unsequenced2 = false;
                for (Object record : records2) {
                    if (((StopRecord) record).sequence <= 0L) {
                        unsequenced2 = true;
                        break;
                    }
                }
                // Same derivation as kind 0, so both kinds reach the same confirmed stop for the
                // same stored state.
                if (unsequenced2) {
                    confirmedStop = Long.MAX_VALUE;
                } else {
                    Long maxRecorded2 = null;
                    for (Object record : records2) {
                        Long recorded = ((StopRecord) record).sequence;
                        if (maxRecorded2 == null || maxRecorded2.compareTo(recorded) < 0) {
                            maxRecorded2 = recorded;
                        }
                    }
                    long recordedStop2 = maxRecorded2 != null ? maxRecorded2.longValue() : 0L;
                    Long pendingStop2 = VpnSessionManager.findNewestSequenceAtLeast(requestSequence2);
                    confirmedStop = Math.max(storedStop2, Math.max(recordedStop2, pendingStop2 != null ? pendingStop2.longValue() : 0L));
                }
                // A superseded request never triggers cleanup; the notice only reports how the
                // newer start relates to this service.
                if (StopGuards.isSuperseded(requestSequence2, latestStart2, confirmedStop)) {
                    StartTarget startTarget2 = VpnSessionManager.loadLatestStartTarget();
                    String name2 = currentService2.getClass().getName();
                    // Besides the service match, this also requires stuck-daemon recovery, so with
                    // recovery off even the same service yields SUPERSEDED_OTHER_SERVICE.
                    boolean sameService = VpnSessionManager.shouldRecoverStuckDaemon() && StopGuards.isSuperseded(requestSequence2, latestStart2, confirmedStop) && StopGuards.isSameService(latestStart2, startTarget2, name2);
                    stopResult = StopNotice.SUPERSEDED_SAME_SERVICE;
                    if (!sameService) {
                        stopResult = StopNotice.SUPERSEDED_OTHER_SERVICE;
                    }
                } else {
                    // Takes the service from the session manager's holder, or null when no owner
                    // is set.
                    ServiceController serviceController = (ServiceController) VpnSessionManager.serviceHolder.owner;
                    Service otherService = serviceController != null ? serviceController.getService() : null;
                    // Dropping it when it is this same service ensures the stop below only targets
                    // a different instance.
                    if (otherService == currentService2) {
                        otherService = null;
                    }
                    // The other service is stopped only after this service's startup cleanup
                    // succeeds; on failure it keeps running and FAILED is returned.
                    if (vpnSessionManager2.cleanupStartup(currentService2)) {
                        if (otherService != null) {
                            // A ServiceController is stopped through its own stopService, and a
                            // plain Service stops itself with stopSelf.
                            if (otherService instanceof ServiceController) {
                                ((ServiceController) otherService).stopService();
                            } else {
                                otherService.stopSelf();
                            }
                        }
                        stopResult = StopNotice.CLEANED;
                    } else {
                        stopResult = StopNotice.FAILED;
                    }
                }
                return stopResult;
        }
    }
}
