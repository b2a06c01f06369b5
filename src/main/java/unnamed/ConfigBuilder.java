package unnamed;

import android.content.Context;

import com.belvetec.ang.dto.ConfigResult;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the Xray core's JSON config for a server: a custom profile's stored config as is, any
 * other profile as a local SOCKS and HTTP inbound (ports from the settings) in front of one proxy
 * outbound to the profile's server, with direct and block outbounds and the remote DNS servers.
 * status is false when the profile is missing or cannot be expressed.
 */
public final class ConfigBuilder {
    private ConfigBuilder() {
    }

    public static ConfigResult build(Context context, String guid, ProfileStore repository) throws JSONException {
        ProfileItem profile = repository.getProfile(guid);
        if (profile == null || profile.getConfigType() == null) {
            return new ConfigResult(false, "", null);
        }
        if (profile.getConfigType() == EConfigType.CUSTOM) {
            String raw = AppConfigHandler.readRawConfig(guid);
            boolean valid = raw != null && !TextChecks.isBlank(raw);
            return new ConfigResult(valid, valid ? raw : "", domainPort(profile));
        }
        String protocol = protocolOf(profile.getConfigType());
        Integer port = NumberParser.toIntOrNull(10, profile.getServerPort() == null ? "" : profile.getServerPort());
        if (protocol == null || profile.getServer() == null || TextChecks.isBlank(profile.getServer()) || port == null) {
            return new ConfigResult(false, "", null);
        }
        JSONObject config = new JSONObject();
        String logLevel = AppConfigHandler.settingsStorage().decodeString("pref_core_loglevel", "warning");
        config.put("log", new JSONObject().put("loglevel", logLevel == null ? "warning" : logLevel));

        JSONArray inbounds = new JSONArray();
        inbounds.put(new JSONObject().put("tag", "socks").put("listen", "127.0.0.1")
                .put("port", LocalProxyManager.getSocksPort()).put("protocol", "socks")
                .put("settings", new JSONObject().put("auth", "noauth").put("udp", true))
                .put("sniffing", new JSONObject().put("enabled", true)
                        .put("destOverride", new JSONArray().put("http").put("tls"))));
        inbounds.put(new JSONObject().put("tag", "http").put("listen", "127.0.0.1")
                .put("port", LocalProxyManager.getProxyPort()).put("protocol", "http"));
        config.put("inbounds", inbounds);

        JSONObject server = new JSONObject().put("address", profile.getServer()).put("port", port.intValue());
        String password = profile.password == null ? "" : profile.password;
        JSONObject settings = new JSONObject();
        switch (profile.getConfigType()) {
            case VMESS:
                server.put("users", new JSONArray().put(new JSONObject().put("id", password).put("security", "auto")));
                settings.put("vnext", new JSONArray().put(server));
                break;
            case VLESS:
                server.put("users", new JSONArray().put(new JSONObject().put("id", password).put("encryption", "none")));
                settings.put("vnext", new JSONArray().put(server));
                break;
            case TROJAN:
                settings.put("servers", new JSONArray().put(server.put("password", password)));
                break;
            case SHADOWSOCKS:
                settings.put("servers", new JSONArray().put(server.put("password", password).put("method", "aes-256-gcm")));
                break;
            default:
                settings.put("servers", new JSONArray().put(server));
                break;
        }
        JSONArray outbounds = new JSONArray();
        outbounds.put(new JSONObject().put("tag", "proxy").put("protocol", protocol).put("settings", settings));
        outbounds.put(new JSONObject().put("tag", "direct").put("protocol", "freedom"));
        outbounds.put(new JSONObject().put("tag", "block").put("protocol", "blackhole"));
        config.put("outbounds", outbounds);

        JSONArray dnsServers = new JSONArray();
        List remoteDns = LocalProxyManager.getRemoteDns();
        for (Object dns : remoteDns) {
            dnsServers.put(dns);
        }
        config.put("dns", new JSONObject().put("servers", dnsServers));
        config.put("routing", new JSONObject().put("domainStrategy", "AsIs").put("rules", new JSONArray()));
        return new ConfigResult(true, config.toString(), domainPort(profile));
    }

    private static String domainPort(ProfileItem profile) {
        String server = profile.getServer();
        String port = profile.getServerPort();
        if (server == null || TextChecks.isBlank(server) || port == null || TextChecks.isBlank(port)) {
            return null;
        }
        return server + ":" + port;
    }

    private static String protocolOf(EConfigType type) {
        switch (type) {
            case VMESS:
                return "vmess";
            case VLESS:
                return "vless";
            case TROJAN:
                return "trojan";
            case SHADOWSOCKS:
                return "shadowsocks";
            case SOCKS:
                return "socks";
            case HTTP:
                return "http";
            case WIREGUARD:
                return "wireguard";
            case HYSTERIA2:
                return "hysteria2";
            default:
                return null;
        }
    }
}
