package unnamed;

import com.belvetec.ang.handler.AppConfigHandler;
import kotlin.jvm.functions.Function0;

/**
 * Undoes a start sequence that was allocated but whose service could not be launched: the start
 * outcomes and start target recorded at that sequence are dropped and the daemon state goes back
 * to STOPPED when nothing newer was started. Runs under the VPN bookkeeping lock.
 */
public final class RollbackTask implements Function0 {
    public final long sequence;

    public RollbackTask(long sequence) {
        this.sequence = sequence;
    }

    @Override
    public Object invoke() {
        for (Object record : VpnSessionManager.getPendingStopRecords()) {
            StartRecord start = (StartRecord) record;
            if (start.sequence == this.sequence) {
                VpnSessionManager.setStartOutcomeIfPending(start.token, start.serverGuid, StartResult.FAILURE);
            }
        }
        StartTarget target = VpnSessionManager.loadLatestStartTarget();
        if (target != null && target.sequence == this.sequence) {
            AppConfigHandler.removeKey("vpn_latest_start_target");
        }
        if (AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L) <= this.sequence
                && VpnSessionManager.getDaemonState() == VpnRunState.STARTING) {
            VpnSessionManager.setDaemonState(VpnRunState.STOPPED);
        }
        VpnSessionManager.clearStartingFlags();
        return UnitValue.INSTANCE;
    }
}
