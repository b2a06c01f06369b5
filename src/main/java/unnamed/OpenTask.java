package unnamed;

import android.content.Context;
import kotlin.jvm.functions.Function0;

/**
 * A check run under the VPN bookkeeping lock. Kind 1: whether the VPN still runs (a running line
 * with the persisted daemon state RUNNING), so a stop draws the tile and widget off once nothing runs.
 */
public final class OpenTask implements Function0 {
    public final Context context;
    public final int kind;

    public OpenTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return VpnSessionManager.isRunning();
    }
}
