package unnamed;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Set;

import kotlin.collections.ArraysKt;

/** What a node import accepts of a share link: its scheme, and for socks links the endpoint. */
public final class ProxyUris {
    /** The share-link schemes the importer reads; "socks5" is read as "socks". */
    public static final Set SUPPORTED_SCHEMES = ArraysKt.toSet(new String[]{"vmess", "vless", "ss", "socks", "socks5",
            "trojan", "wireguard", "hysteria2", "hy2"});

    private ProxyUris() {
    }

    /** The host and port of a socks link, or null when it has no host or no port between 1 and 65535. */
    public static InetSocketAddress parseSocksEndpoint(String uri) {
        try {
            URI parsed = new URI(uri);
            String host = parsed.getHost();
            int port = parsed.getPort();
            if (host == null || host.isEmpty() || port < 1 || port > 65535) {
                return null;
            }
            return InetSocketAddress.createUnresolved(host, port);
        } catch (Exception e) {
            return null;
        }
    }
}
