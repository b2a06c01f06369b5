package unnamed;

import android.content.Context;
import kotlin.jvm.functions.Function0;

/**
 * The steps of a stop that did not settle in time, each run through Attempts.run under the VPN
 * bookkeeping lock, for the stop of token:
 * kind 2 registers the stop again and gives its state (PENDING when the service still has to act);
 * kinds 3 and 5 give the stop's state (CONFIRMED, SUPERSEDED by a newer start, or PENDING);
 * kind 4 forces the stuck service down (forceStopStuckService: null, FALSE or TRUE);
 * kind 6 gives TRUE when the stop is confirmed, settling it first when nothing runs any more.
 */
public final class StopCheckTask implements Function0 {
    public final Context context;
    public final String token;
    public final int kind;

    public StopCheckTask(Context context, String token, int kind) {
        this.context = context;
        this.token = token;
        this.kind = kind;
    }

    private ConfirmationState state() {
        if (VpnSessionManager.isStopConfirmed(this.token)) {
            return ConfirmationState.CONFIRMED;
        }
        if (VpnSessionManager.isStopSuperseded(this.token, null)) {
            return ConfirmationState.SUPERSEDED;
        }
        return ConfirmationState.PENDING;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 2: {
                ConfirmationState state = state();
                if (state != ConfirmationState.PENDING) {
                    return state;
                }
                Long sequence = VpnSessionManager.getStopSequence(this.token);
                VpnSessionManager.writeStopOutcome(this.token, StopResult.PENDING, sequence);
                VpnSessionManager.handleStopResult(this.token, true, ConfirmationState.PENDING);
                return ConfirmationState.PENDING;
            }
            case 4:
                return VpnSessionManager.forceStopStuckService(this.context, this.token, true);
            case 6: {
                if (VpnSessionManager.isStopConfirmed(this.token)) {
                    return true;
                }
                if (VpnSessionManager.getActiveService() == null && !VpnSessionManager.isCoreRunning()
                        && !VpnSessionManager.isStopSuperseded(this.token, null)) {
                    Long sequence = VpnSessionManager.getStopSequence(this.token);
                    return VpnSessionManager.confirmStop(this.context, this.token,
                            sequence != null ? sequence.longValue() : 0L, sequence, 0) == ConfirmationState.CONFIRMED;
                }
                return false;
            }
            default:
                return state();
        }
    }
}
