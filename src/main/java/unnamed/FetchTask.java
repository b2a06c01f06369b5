package unnamed;

import android.content.Context;

import com.belvetec.ang.handler.AppConfigHandler;
import kotlin.jvm.functions.Function0;

/**
 * Kind 28: with no VPN service alive, settles the stored state under the VPN bookkeeping lock:
 * no running server, daemon STOPPED, every recorded stop confirmed. stored tells whether the
 * stopped state itself was written; the result whether everything was.
 */
public final class FetchTask implements Function0 {
    public final int kind;
    public final Context context;
    public final BooleanFlag stored;

    public FetchTask(int kind, Context context, BooleanFlag stored) {
        this.kind = kind;
        this.context = context;
        this.stored = stored;
    }

    @Override
    public Object invoke() {
        boolean written = AppConfigHandler.storeString("running_server_guid", "")
                && VpnSessionManager.setDaemonState(VpnRunState.STOPPED);
        this.stored.value = written;
        if (!written) {
            return false;
        }
        boolean confirmed = true;
        for (Object record : VpnSessionManager.loadStopOutcomeRecords()) {
            StopRecord stop = (StopRecord) record;
            if (!VpnSessionManager.writeStopOutcome(stop.guid, StopResult.SUCCESS, stop.sequence)) {
                confirmed = false;
            }
        }
        return confirmed;
    }
}
