package unnamed;

import android.content.Context;
import kotlin.jvm.functions.Function0;

/**
 * Registers a stop request for token at sequence under the VPN bookkeeping lock, and says whether
 * it still waits for the service (PENDING: the caller sends the stop broadcast) or is already
 * settled (CONFIRMED: nothing runs that could stop). Kind 0 comes from stopVpnServer, kind 1 from
 * stopVpnFor; both register the same way.
 */
public final class StopRequestTask implements Function0 {
    public final Context context;
    public final String token;
    public final long sequence;
    public final int kind;

    public StopRequestTask(Context context, String token, long sequence, int kind) {
        this.context = context;
        this.token = token;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (!VpnSessionManager.writeStopOutcome(this.token, StopResult.PENDING, this.sequence)) {
            return ConfirmationState.CONFIRMED;
        }
        VpnSessionManager.requestStop(this.token, this.sequence);
        VpnSessionManager.markStopTransition();
        // With no service holding the session and the core down, the stop is settled at once.
        if (VpnSessionManager.getActiveService() == null && !VpnSessionManager.isCoreRunning()) {
            ConfirmationState state = VpnSessionManager.confirmStop(this.context, this.token, this.sequence, this.sequence, 0);
            // A stop settled here has no daemon left to clear the transition it marked.
            if (state == ConfirmationState.CONFIRMED) {
                VpnSessionManager.clearStopFor(this.token);
            }
            return state;
        }
        return ConfirmationState.PENDING;
    }
}
