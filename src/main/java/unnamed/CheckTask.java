package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * An ownership check run under the VPN bookkeeping lock. Kind 0 (before a core start): the service
 * owns the session and the latest start, with no newer stop. Kind 1 (confirming a start): the
 * service still owns the session.
 */
public final class CheckTask implements Function0 {
    public final ServiceController service;
    public final int kind;

    public CheckTask(ServiceController service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (this.kind == 0) {
            return VpnSessionManager.ownsLatestStart(this.service);
        }
        return VpnSessionManager.isClaimedBy(this.service);
    }
}
