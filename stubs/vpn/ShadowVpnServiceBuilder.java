// Stand-in for the device's VPN interface (android.net.VpnService.Builder) on this host. Under
// Robolectric the builder's address calls need Android-only libcore (InetAddress.parseNumericAddress)
// and establish() needs the system's VPN manager. This shadow, registered by the host's side (the
// tests' robolectric.properties, read by the README's start command too) and never by the app,
// records what the app sets (addresses, routes, DNS servers, allowed and disallowed apps, HTTP proxy) and
// establish() hands back a descriptor of a plain temporary file as the interface.
package vpn;

import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** What the last established interface was given. */
    public static final List<String> addresses = new ArrayList<>();
    public static final List<String> routes = new ArrayList<>();
    public static final List<String> dnsServers = new ArrayList<>();
    public static final List<String> allowedApps = new ArrayList<>();
    public static final List<String> disallowedApps = new ArrayList<>();
    /** "host:port" of the HTTP proxy set, if any. */
    public static final List<String> httpProxy = new ArrayList<>();

    @RealObject private VpnService.Builder real;
    private final List<List<String>> recorded = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        recorded.get(0).add(address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        recorded.get(1).add(address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        recorded.get(2).add(address);
        return real;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        recorded.get(3).add(packageName);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        recorded.get(4).add(packageName);
        return real;
    }

    @Implementation
    protected VpnService.Builder setHttpProxy(ProxyInfo proxyInfo) {
        recorded.get(5).add(proxyInfo.getHost() + ":" + proxyInfo.getPort());
        return real;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        List<List<String>> last = List.of(addresses, routes, dnsServers, allowedApps, disallowedApps, httpProxy);
        for (int i = 0; i < last.size(); i++) {
            last.get(i).clear();
            last.get(i).addAll(recorded.get(i));
        }
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }
}
