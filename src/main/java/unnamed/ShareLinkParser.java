/*
 * Turns one pasted share link into a ProfileItem, or null when it cannot be read. parse picks the
 * protocol with typeOf. vmess goes to a base64 JSON reader and ss to its own host and user-info
 * splitter. Every other scheme is read as a java.net.URI, with the same query reader for all of
 * them. Each step returns null on missing parts, and parse catches every exception as null. So
 * callers only check for null.
 */
package unnamed;

import android.util.Base64;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads one share link (vmess, vless, trojan, ss, socks, http, hysteria2/hy2, wireguard) into a
 * profile: its type, remarks, server, port, id/password, cipher, transport, security and flow, and the
 * hysteria2 and wireguard fields. Null when the link cannot be read.
 */
public final class ShareLinkParser {
    /** Shadowsocks methods the core accepts. */
    public static final Set<String> SS_METHODS = new HashSet<>(Arrays.asList(
            "aes-128-gcm", "aes-256-gcm", "chacha20-poly1305", "chacha20-ietf-poly1305",
            "xchacha20-poly1305", "xchacha20-ietf-poly1305", "2022-blake3-aes-128-gcm",
            "2022-blake3-aes-256-gcm", "2022-blake3-chacha20-poly1305", "none", "plain"));

    private ShareLinkParser() {
    }

    /** The type whose scheme starts the line, or null for an unknown scheme. */
    public static EConfigType typeOf(String line) {
        String lower = line.trim().toLowerCase();
        // The short hy2 scheme is not any type's protocolScheme, so it is mapped before the loop.
        if (lower.startsWith("hy2://")) {
            return EConfigType.HYSTERIA2;
        }
        for (EConfigType type : EConfigType.values()) {
            // An empty scheme is skipped because every string starts with the empty string and
            // would match. The first matching type in enum order wins.
            if (!type.protocolScheme.isEmpty() && lower.startsWith(type.protocolScheme)) {
                return type;
            }
        }
        return null;
    }

    /** The Shadowsocks method of an ss:// line, or null when it cannot be read. */
    public static String ssMethod(String line) {
        String[] userInfo = ssUserInfo(line.trim());
        return userInfo == null ? null : userInfo[0].toLowerCase();
    }

    public static ProfileItem parse(String line) {
        String text = line.trim();
        EConfigType type = typeOf(text);
        if (type == null) {
            return null;
        }
        try {
            // vmess and ss bodies are base64 rather than host:port, so they cannot go through
            // java.net.URI and are read apart.
            if (type == EConfigType.VMESS) {
                return parseVmess(text);
            }
            if (type == EConfigType.SHADOWSOCKS) {
                return parseShadowsocks(text);
            }
            // java.net.URI rejects raw spaces and pipes, which pasted remarks often hold, so they
            // are percent-encoded first.
            URI uri = new URI(text.replace(" ", "%20").replace("|", "%7C"));
            // getPort is -1 when the link names no port, so a link without host or port is refused
            // here.
            if (uri.getHost() == null || uri.getPort() <= 0) {
                return null;
            }
            ProfileItem profile = new ProfileItem(type);
            // An IPv6 address is kept without its brackets, as the config builder writes it.
            profile.server = uri.getHost().replace("[", "").replace("]", "");
            profile.serverPort = String.valueOf(uri.getPort());
            profile.remarks = remarks(uri.getRawFragment(), uri.getHost());
            String userInfo = uri.getRawUserInfo();
            if (userInfo != null) {
                // Decoding first lets a percent-encoded password such as "p%40ss" be stored as
                // "p@ss".
                userInfo = decodeComponent(userInfo);
                if (type == EConfigType.SOCKS || type == EConfigType.HTTP) {
                    // socks and http links may carry "user:pass" in base64.
                    String decoded = decodeBase64(userInfo);
                    // Plain "user:pass" holds ':', which is not a base64 character, so
                    // decodeBase64 returns null and the plain text is kept. The decoded form is
                    // taken only when it has a colon.
                    if (decoded != null && decoded.contains(":")) {
                        userInfo = decoded;
                    }
                }
                profile.password = userInfo;
            }
            // The query is read after the user info, so only transport, security and the
            // protocol-specific fields come from it.
            readQuery(profile, uri.getRawQuery());
            if (type == EConfigType.TROJAN && profile.security == null) {
                // Trojan runs over TLS: a link that names no security means tls.
                profile.security = "tls";
            }
            return profile;
        } catch (Exception e) {
            return null;
        }
    }

    private static ProfileItem parseVmess(String text) {
        // The whole body after the scheme must decode to JSON. A body that is not base64 makes the
        // link unreadable.
        String json = decodeBase64(text.substring("vmess://".length()));
        if (json == null) {
            return null;
        }
        // Text that is not a JSON object throws here, and parse turns that into null.
        JsonObject object = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        String server = string(object.get("add"));
        String port = string(object.get("port"));
        // Server and port are the only required keys. Every other key may be missing and is then
        // stored as null.
        if (server == null || server.isEmpty() || port == null || port.isEmpty()) {
            return null;
        }
        ProfileItem profile = new ProfileItem(EConfigType.VMESS);
        profile.server = server;
        profile.serverPort = port;
        String ps = string(object.get("ps"));
        profile.remarks = ps == null || ps.isEmpty() ? server : ps;
        profile.password = string(object.get("id"));
        String scy = string(object.get("scy"));
        // A link with no "scy" gets "auto" as its cipher.
        profile.method = scy == null || scy.isEmpty() ? "auto" : scy;
        profile.network = string(object.get("net"));
        profile.headerType = string(object.get("type"));
        profile.host = string(object.get("host"));
        profile.path = string(object.get("path"));
        if ("grpc".equals(profile.network)) {
            profile.serviceName = profile.path;
        }
        if ("grpc".equals(profile.network) || "xhttp".equals(profile.network)) {
            // vmess links carry the gRPC and XHTTP mode in "type".
            profile.mode = profile.headerType;
        }
        profile.security = string(object.get("tls"));
        profile.sni = string(object.get("sni"));
        profile.alpn = string(object.get("alpn"));
        profile.fingerprint = string(object.get("fp"));
        return profile;
    }

    private static ProfileItem parseShadowsocks(String text) throws Exception {
        // User info is read first, so a line without a readable method and password fails before
        // any host parsing.
        String[] userInfo = ssUserInfo(text);
        if (userInfo == null) {
            return null;
        }
        String rest = text.substring("ss://".length());
        // The fragment starts at the first '#', and the remarks come from it.
        int hash = rest.indexOf('#');
        String fragment = hash >= 0 ? rest.substring(hash + 1) : null;
        String body = hash >= 0 ? rest.substring(0, hash) : rest;
        // The last '@' is used because a password may itself contain '@'.
        int at = body.lastIndexOf('@');
        String hostPart;
        if (at >= 0) {
            hostPart = body.substring(at + 1);
        } else {
            // In the older form the host is also inside the base64 text. For example,
            // "method:pass@host:8388" gives "host:8388".
            String decoded = decodeBase64(body);
            if (decoded == null || decoded.lastIndexOf('@') < 0) {
                return null;
            }
            hostPart = decoded.substring(decoded.lastIndexOf('@') + 1);
        }
        int query = hostPart.indexOf('?');
        if (query >= 0) {
            hostPart = hostPart.substring(0, query);
        }
        // SIP002 links may read "host:port/?plugin=...", so the query and any trailing slash are
        // cut before the port is parsed.
        if (hostPart.endsWith("/")) {
            hostPart = hostPart.substring(0, hostPart.length() - 1);
        }
        // A dummy user is added so java.net.URI parses the host and port, bracketed IPv6 included.
        URI uri = new URI("ss://x@" + hostPart);
        if (uri.getHost() == null || uri.getPort() <= 0) {
            return null;
        }
        ProfileItem profile = new ProfileItem(EConfigType.SHADOWSOCKS);
        profile.server = uri.getHost().replace("[", "").replace("]", "");
        profile.serverPort = String.valueOf(uri.getPort());
        profile.remarks = remarks(fragment, uri.getHost());
        profile.password = userInfo[1];
        profile.method = userInfo[0].toLowerCase();
        int bodyQuery = body.indexOf('?');
        // The query is taken from the raw body, so in the all-base64 form, whose body has no '?',
        // no query fields are set.
        readQuery(profile, bodyQuery >= 0 ? body.substring(bodyQuery + 1) : null);
        return profile;
    }

    /** method and password of an ss:// line, in SIP002 or the older all-base64 form. */
    private static String[] ssUserInfo(String text) {
        if (!text.toLowerCase().startsWith("ss://")) {
            return null;
        }
        String rest = text.substring("ss://".length());
        int hash = rest.indexOf('#');
        String body = hash >= 0 ? rest.substring(0, hash) : rest;
        int at = body.lastIndexOf('@');
        String info;
        if (at >= 0) {
            // In SIP002 the user info is either percent-encoded "method:password" or base64 of it.
            // The missing colon tells the two apart.
            info = decodeComponent(body.substring(0, at));
            if (!info.contains(":")) {
                info = decodeBase64(info);
            }
        } else {
            String decoded = decodeBase64(body);
            if (decoded == null || decoded.lastIndexOf('@') < 0) {
                return null;
            }
            info = decoded.substring(0, decoded.lastIndexOf('@'));
        }
        // A null result from a failed base64 decode ends here too.
        if (info == null || !info.contains(":")) {
            return null;
        }
        // The split is at the first colon, so "aes-256-gcm:pa:ss" gives the method "aes-256-gcm"
        // and the password "pa:ss".
        int colon = info.indexOf(':');
        return new String[]{info.substring(0, colon), info.substring(colon + 1)};
    }

    /** The transport, security and flow a link's query carries (the share link format's keys). */
    private static void readQuery(ProfileItem profile, String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return;
        }
        java.util.Map<String, String> q = new java.util.HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' or with an empty key is skipped. A repeated key keeps its last
            // value.
            if (eq > 0) {
                q.put(pair.substring(0, eq), decodeComponent(pair.substring(eq + 1)));
            }
        }
        // Every field below is assigned, so a key missing from the query leaves that field null.
        profile.network = q.get("type");
        profile.headerType = q.get("headerType");
        profile.host = q.get("host");
        // A kcp link carries its seed in "seed", which the config writes from the path.
        profile.path = "kcp".equals(profile.network) ? q.get("seed") : q.get("path");
        profile.serviceName = q.get("serviceName");
        profile.mode = q.get("mode");
        profile.security = q.get("security");
        profile.sni = q.get("sni");
        profile.alpn = q.get("alpn");
        profile.fingerprint = q.get("fp");
        // "1" becomes "true". Any other value is passed through as written.
        profile.insecure = "1".equals(q.get("allowInsecure")) ? "true" : q.get("allowInsecure");
        // "pbk" wins when both key spellings are present.
        profile.publicKey = q.containsKey("pbk") ? q.get("pbk") : q.get("publickey");
        profile.shortId = q.get("sid");
        profile.spiderX = q.get("spx");
        profile.mldsa65Verify = q.get("pqv");
        profile.xhttpExtra = q.get("extra");
        profile.flow = q.get("flow");
        profile.encryption = q.get("encryption");
        // A hysteria2 link's obfs, hopping ports, pin and insecure flag; a wireguard link's peer and interface fields.
        profile.obfsPassword = q.get("obfs-password");
        profile.portHopping = q.get("mport");
        profile.pinSHA256 = q.get("pinSHA256");
        if (q.containsKey("insecure")) {
            // This overrides allowInsecure, and only exactly "1" counts: insecure=true gives
            // "false".
            profile.insecure = String.valueOf("1".equals(q.get("insecure")));
        }
        profile.preSharedKey = q.get("presharedkey");
        profile.localAddress = q.get("address");
        profile.reserved = q.get("reserved");
        profile.mtu = q.get("mtu");
    }

    private static String remarks(String rawFragment, String fallback) {
        if (rawFragment == null || rawFragment.isEmpty()) {
            // A link without a fragment is named after its host.
            return fallback;
        }
        return decodeComponent(rawFragment);
    }

    private static String decodeComponent(String text) {
        try {
            // URLDecoder turns '+' into a space, so '+' is escaped first to survive. "a+b" stays
            // "a+b".
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as a lone '%' throws, and the text is then kept undecoded.
            return text;
        }
    }

    private static String string(JsonElement element) {
        // A missing key and JSON null both give null. A number is returned as its text, so port
        // 443 becomes "443".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** Standard or URL-safe base64, padded or not; null when it is not base64. */
    public static String decodeBase64(String text) {
        // Line breaks are stripped because subscription bodies often wrap base64 across lines.
        String clean = text.trim().replace("\n", "").replace("\r", "");
        try {
            return new String(Base64.decode(clean, Base64.NO_WRAP | NetUtils.urlSafe(clean)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
