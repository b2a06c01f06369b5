/*
 * Turns the text of a WireGuard config into a WIREGUARD ProfileItem in one pass over its lines.
 * Section headers set the current section, and each key=value line is stored under its section and
 * key, both lowercased, so the lookups at the end ignore case. PrivateKey and the peer Endpoint
 * are also tracked apart because both are required; a config without either throws
 * IllegalArgumentException. The endpoint is then split into host and port, and the host also
 * becomes the remarks.
 */
package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;

/**
 * Reads a WireGuard config file ([Interface] and [Peer] sections): the interface's PrivateKey
 * and the peer's Endpoint (host:port, IPv6 in brackets) make the profile; the peer's PublicKey and
 * PresharedKey and the interface's Address and MTU go with it.
 */
public final class WireGuardConfigParser {
    private WireGuardConfigParser() {
    }

    public static ProfileItem parse(String content) {
        String privateKey = null;
        String endpoint = null;
        String section = "";
        java.util.Map<String, String> values = new java.util.HashMap<>();
        // Lines are split on \n only; trim also drops a trailing \r, so CRLF files read the same.
        for (String raw : content.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim().toLowerCase();
                continue;
            }
            int eq = line.indexOf('=');
            // Lines with no '=' or an empty key, and lines starting with '#', are skipped. The
            // split is at the first '=', so base64 padding such as "abc=" stays in the value.
            if (eq <= 0 || line.startsWith("#")) {
                continue;
            }
            String key = line.substring(0, eq).trim().toLowerCase();
            String value = line.substring(eq + 1).trim();
            // The first value for each section.key wins, so with several [Peer] sections the first
            // peer's keys are used. PrivateKey instead takes the last one seen. Lines before any
            // header are stored under ".key".
            values.putIfAbsent(section + "." + key, value);
            if (section.equals("interface") && key.equals("privatekey")) {
                privateKey = value;
            } else if (section.equals("peer") && key.equals("endpoint") && endpoint == null) {
                endpoint = value;
            }
        }
        if (privateKey == null || endpoint == null) {
            throw new IllegalArgumentException("WireGuard config lacks PrivateKey or Endpoint");
        }
        // The port follows the last colon, so "[2001:db8::1]:51820" gives port "51820" and, once
        // the brackets are stripped, host "2001:db8::1".
        int colon = endpoint.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("WireGuard endpoint lacks a port");
        }
        String host = endpoint.substring(0, colon);
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        ProfileItem profile = new ProfileItem(EConfigType.WIREGUARD);
        profile.server = host;
        profile.serverPort = endpoint.substring(colon + 1);
        profile.remarks = host;
        profile.password = privateKey;
        profile.publicKey = values.get("peer.publickey");
        profile.preSharedKey = values.get("peer.presharedkey");
        profile.localAddress = values.get("interface.address");
        profile.mtu = values.get("interface.mtu");
        return profile;
    }
}
