/*
 * Holds one connection route as an address, a proxy and a socket address. Two routes are equal
 * only when all three are equal. The hash folds the same three values with factor 31, starting
 * from 527, which is 17 × 31. toString shows the URL host and port, then where the connection
 * actually goes when that differs.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.Address;
import okhttp3.HttpUrl;
import okhttp3.internal.HostnamesKt;

public final class Route {
    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
        // A null socket address throws NullPointerException here. Address and proxy are not
        // checked.
        inetSocketAddress.getClass();
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = inetSocketAddress;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Route) {
            Route route = (Route) obj;
            if (route.address.equals(this.address) && route.proxy.equals(this.proxy) && Intrinsics.areEqual(route.socketAddress, this.socketAddress)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return ((this.proxy.hashCode() + ((this.address.hashCode() + 527) * 31)) * 31) + this.socketAddress.hashCode();
    }

    public final String toString() {
        String hostName;
        StringBuilder sb = new StringBuilder();
        HttpUrl httpUrl = this.address.url();
        String str = httpUrl.host();
        InetAddress address = this.socketAddress.getAddress();
        // b is the canonical text of the resolved IP, or null when the socket address is
        // unresolved.
        String b = (address == null || (hostName = address.getHostAddress()) == null) ? null : HostnamesKt.toCanonicalHost(hostName);
        // A host containing ':' is an IPv6 literal, so it is bracketed to keep it apart from the
        // port.
        if (StringsKt.contains(str, ':', false)) {
            sb.append("[");
            sb.append(str);
            sb.append(']');
        } else {
            sb.append(str);
        }
        // The URL port is printed when it differs from the socket port, or when the host is the
        // resolved IP itself, since then no second part will show a port.
        if (httpUrl.port() != this.socketAddress.getPort() || str.equals(b)) {
            sb.append(':');
            sb.append(httpUrl.port());
        }
        // Take host h on port 443, resolved to r on port 443 with no proxy: the output is "h at
        // r:443". When h equals r, the output is "h:443".
        if (!str.equals(b)) {
            if (this.proxy.equals(Proxy.NO_PROXY)) {
                sb.append(" at ");
            } else {
                sb.append(" via proxy ");
            }
            if (b == null) {
                sb.append("<unresolved>");
            } else if (StringsKt.contains(b, ':', false)) {
                sb.append("[");
                sb.append(b);
                sb.append(']');
            } else {
                sb.append(b);
            }
            sb.append(':');
            sb.append(this.socketAddress.getPort());
        }
        return sb.toString();
    }
}
