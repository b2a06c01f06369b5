package unnamed;

import com.belvetec.ang.service.V2RayVpnService;

/**
 * What VpnServiceProvider kind 2 builds: a holder of the VPN service it was made for.
 */
public final class VpnServiceHelper {
    public final V2RayVpnService service;

    public VpnServiceHelper(V2RayVpnService service) {
        this.service = service;
    }
}
