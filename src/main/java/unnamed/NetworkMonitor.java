package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function2;

/**
 * What VpnServiceProvider kind 0 builds for a VPN service: the application context and the
 * listener the service hands on with it.
 */
public final class NetworkMonitor {
    public final Context context;
    public final Function2 listener;

    public NetworkMonitor(Context context, Function2 listener) {
        this.context = context;
        this.listener = listener;
    }
}
