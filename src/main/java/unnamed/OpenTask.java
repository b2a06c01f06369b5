package unnamed;

import android.content.Context;

/**
 * A check run under the VPN bookkeeping lock. Kind 1: whether the VPN still runs (a running line
 * with the persisted daemon state RUNNING), so a stop draws the tile and widget off once nothing runs.
 */
public final class OpenTask implements xr0 {
    public final Context context;
    public final int kind;

    public OpenTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object a() {
        return VpnSessionManager.isRunning();
    }
}
