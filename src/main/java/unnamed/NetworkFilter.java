package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.functions.Function1;

/**
 * The two tests SubscriptionUtils.selectNetwork applies to a network when a name must be resolved
 * off the VPN. Kind 0 (usable): a network with internet access that is not a VPN. Kind 1
 * (preferred): a network whose internet access has been validated.
 */
public final class NetworkFilter implements Function1 {
    public final ConnectivityManager connectivityManager;
    public final int kind;

    public NetworkFilter(ConnectivityManager connectivityManager, int kind) {
        this.connectivityManager = connectivityManager;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object network) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities((Network) network);
        if (capabilities == null) {
            return Boolean.FALSE;
        }
        if (kind == 0) {
            return Boolean.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        }
        return Boolean.valueOf(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }
}
