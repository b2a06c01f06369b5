package unnamed;

import android.content.Context;
import android.net.VpnService;

/**
 * A check run under the VPN bookkeeping lock. Kind 1: whether the user has already granted the
 * VPN permission (VpnService.prepare gives no consent intent).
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
        return VpnService.prepare(this.context) == null;
    }
}
