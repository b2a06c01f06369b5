package unnamed;

import android.net.ConnectivityManager;

import com.belvetec.ang.service.V2RayVpnService;

import java.util.Objects;

/**
 * Supplies an object tied to the given VPN service from get(), chosen by a kind code fixed at
 * construction.
 */
public final class VpnServiceProvider implements ClickCallback {

    /**
     * Codes 0 to 2 build or look up an object, and any other value returns the service's cached
     * instance.
     */
    public final int kind;
    public final V2RayVpnService service;

    public VpnServiceProvider(V2RayVpnService v2RayVpnService, int kind) {
        this.kind = kind;
        this.service = v2RayVpnService;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // requireNonNull throws NullPointerException if the service has no application
                // context yet.
                return new NetworkMonitor(Objects.requireNonNull(this.service.getApplicationContext()), new ServiceCallback(4, this.service));
            case 1:
                // "connectivity" is the platform's connectivity service name, so the cast to
                // ConnectivityManager matches what the system returns.
                final Object systemService = this.service.getSystemService("connectivity");
                return (ConnectivityManager) systemService;
            case 2:
                return new VpnServiceHelper(this.service);
            default:
                // Returns the existing field as it is and creates nothing.
                return this.service.cachedInstance;
        }
    }
}
