package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Allocates the start sequence for a start request under the VPN bookkeeping lock and records it:
 * a managed request (token and guid) gets a PENDING start outcome, the daemon is marked STARTING,
 * the service class is stored as the start target and the sequence as the latest start. attach is set when the request joins a
 * start already in progress. Returns the sequence, or null when the request is no longer wanted
 * (check false, snapshot stale) or nothing could be recorded.
 */
public final class StartRequestTask implements Function0 {
    public final ClickCallback check;
    public final RestartSession session;
    public final boolean attach;
    public final Class serviceClass;
    public final String token;
    public final String serverGuid;
    public final Object extra;

    public StartRequestTask(ClickCallback check, RestartSession session, boolean attach, Class serviceClass,
                            String token, String serverGuid, Object extra) {
        this.check = check;
        this.session = session;
        this.attach = attach;
        this.serviceClass = serviceClass;
        this.token = token;
        this.serverGuid = serverGuid;
        this.extra = extra;
    }

    @Override
    public Object invoke() {
        if (this.check != null && !(Boolean) this.check.get()) {
            return null;
        }
        if (this.session != null && !VpnSessionManager.isCurrentSnapshot(this.session)) {
            return null;
        }
        Long sequence = null;
        if (!TextChecks.isBlank(this.token) && !TextChecks.isBlank(this.serverGuid)) {
            if (!VpnSessionManager.setStartOutcomeIfPending(this.token, this.serverGuid, StartResult.PENDING)) {
                return null;
            }
            StartOutcome outcome = VpnSessionManager.getStartOutcomeRecord(this.token);
            if (outcome != null && outcome.sequence > 0L) {
                sequence = outcome.sequence;
            }
        }
        if (sequence == null) {
            sequence = com.belvetec.ang.handler.AppConfigHandler.allocateSequence(null, null);
            if (sequence == null) {
                return null;
            }
        }
        // A join keeps the daemon state and target of the start it joins.
        if (!this.attach) {
            if (!VpnSessionManager.markDaemonStarting()
                    || !VpnSessionManager.storeStartTarget(sequence, this.serviceClass.getName())) {
                return null;
            }
        }
        // The service admits the start against the latest start sequence, so it is raised here.
        if (com.belvetec.ang.handler.AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L) < sequence
                && !com.belvetec.ang.handler.AppConfigHandler.storeLong(sequence, "vpn_latest_start_sequence")) {
            return null;
        }
        return sequence;
    }
}
