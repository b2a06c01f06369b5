/*
 * build is the only entry point. It reads the chosen profile, plus any group members, chain hops
 * or subscription neighbours, from the ProfileStore and turns each into an outbound through
 * outbound or customOutbound, which in turn use streamSettings or hysteriaStream for the
 * transport. Settings come from AppConfigHandler.settingsStorage, mostly through setting. Ports,
 * DNS servers and the VPN address come from LocalProxyManager, whose prepared state should be in
 * place before build runs. Arrays and objects are put into the config by reference, so items
 * appended after a put still appear in the written text.
 */
package unnamed;

import android.content.Context;

import com.belvetec.ang.dto.ConfigResult;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.handler.AppConfigHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Xray core's JSON config for a server: a custom profile's stored config as is, any
 * other profile as the local SOCKS inbound (and an HTTP one on its own port) in front of the line's
 * proxy outbound (a policy group's balanced members, a proxy chain's hops, a subscription's previous
 * and next profiles around its line), with its cipher, flow and streamSettings, the mux and fragment
 * settings, direct and block outbounds, routing from the stored rulesets and the domain strategy,
 * the remote and domestic DNS servers, and the local DNS inbound and fake DNS.
 * status is false when the profile is missing or cannot be expressed.
 */
public final class ConfigBuilder {
    private ConfigBuilder() {
    }

    /**
     * Steps run in a fixed order: outbounds, log, inbounds, fragment and service outbounds,
     * routing, then DNS. A JSONException from a stored custom config or an xhttp extra propagates
     * to the caller instead of giving a false status.
     */
    public static ConfigResult build(Context context, String guid, ProfileStore repository) throws JSONException {
        ProfileItem profile = repository.getProfile(guid);
        // A missing profile or one with no kind yields empty JSON and no host:port.
        if (profile == null || profile.getConfigType() == null) {
            return new ConfigResult(false, "", null);
        }
        if (profile.getConfigType() == EConfigType.CUSTOM) {
            String raw = AppConfigHandler.readRawConfig(guid);
            // A custom profile passes its stored text through untouched; blank or missing text
            // gives status false but still reports the host:port.
            boolean valid = raw != null && !TextChecks.isBlank(raw);
            return new ConfigResult(valid, valid ? raw : "", domainPort(profile));
        }
        // group later decides whether routing uses the proxy-round balancer and whether the server
        // host gets a direct rule (only non-groups do).
        boolean group = profile.getConfigType() == EConfigType.POLICYGROUP;
        JSONArray outbounds = new JSONArray();
        String serverHost = profile.getServer();
        if (group) {
            // A policy group balances over the lines it names (subscription, remarks filter) as "proxy-N".
            String filter = profile.policyGroupFilter == null ? "" : profile.policyGroupFilter;
            // Empty filters match everything: an empty subscription id admits members of every
            // subscription, and contains("") is true for any remarks.
            String subId = profile.policyGroupSubscriptionId == null ? "" : profile.policyGroupSubscriptionId;
            for (String memberGuid : AppConfigHandler.getServerList()) {
                ProfileItem member = repository.getProfile(memberGuid);
                // Members whose kind has no protocol (other groups, chains, custom lines) are
                // skipped; null remarks never exclude a member.
                if (member == null || protocolOf(member.getConfigType()) == null
                        || (!subId.isEmpty() && !subId.equals(member.subscriptionId))
                        || (member.remarks != null && !member.remarks.contains(filter))) {
                    continue;
                }
                // Numbering follows the outbounds actually added. With three matching members
                // where the second cannot be written, the tags are proxy-1 and proxy-2, with no
                // gap.
                JSONObject outbound = outbound(member, "proxy-" + (outbounds.length() + 1));
                if (outbound != null) {
                    outbounds.put(outbound);
                }
            }
        } else {
            // A proxy chain dials each hop through the one before it; the last hop is the "proxy" outbound.
            // Any other line is one hop, between its subscription's previous and next profiles where they name one.
            List<ProfileItem> hops = new ArrayList<>();
            if (profile.getConfigType() == EConfigType.PROXYCHAIN) {
                // A null chain splits into one empty guid. Each entry is looked up after trimming,
                // and a lookup that finds nothing leaves a null hop that later fails the whole
                // build.
                for (String hopGuid : (profile.proxyChain == null ? "" : profile.proxyChain).split(",")) {
                    hops.add(repository.getProfile(hopGuid.trim()));
                }
            } else {
                SubscriptionItem subscription = AppConfigHandler.getSubscription(profile.subscriptionId);
                // With no subscription found, only the profile itself becomes a hop; prev and next
                // are added only when their lookups return a profile.
                ProfileItem prev = subscription == null ? null : repository.getProfile(subscription.getPrevProfile());
                ProfileItem next = subscription == null ? null : repository.getProfile(subscription.getNextProfile());
                if (prev != null) hops.add(prev);
                hops.add(profile);
                if (next != null) hops.add(next);
            }
            // Walking from the last hop to the first puts the proxy outbound first in the array,
            // which Xray uses for traffic no rule routes. For hops A, B, C: C is tagged proxy and
            // dials chain-1, B is chain-1 and dials chain-0, and A is chain-0 and dials directly.
            for (int i = hops.size() - 1; i >= 0; i--) {
                ProfileItem hop = hops.get(i);
                String tag = i == hops.size() - 1 ? "proxy" : "chain-" + i;
                // A null hop, a custom hop with no usable outbound, or a hop that outbound cannot
                // write makes the whole build fail.
                JSONObject outbound = hop == null ? null : hop.getConfigType() == EConfigType.CUSTOM ? customOutbound(hop.getGuid(), tag) : outbound(hop, tag);
                if (outbound == null) {
                    return new ConfigResult(false, "", null);
                }
                // Every hop except the first dials through the hop listed before it via
                // sockopt.dialerProxy, creating streamSettings when the outbound lacks one, as a
                // custom outbound may.
                if (i > 0) {
                    (outbound.has("streamSettings") ? outbound : outbound.put("streamSettings", new JSONObject())).getJSONObject("streamSettings").put("sockopt", new JSONObject().put("dialerProxy", "chain-" + (i - 1)));
                } else {
                    // The first hop is the one that connects to a real server, so its host is the
                    // one the direct rule below keeps off the proxy.
                    serverHost = hop.getServer();
                }
                outbounds.put(outbound);
            }
        }
        // Reached only when a policy group matches no writable member, since a chain or single
        // line has either returned already or added at least one hop.
        if (outbounds.length() == 0) {
            return new ConfigResult(false, "", null);
        }
        JSONObject config = new JSONObject();
        String logLevel = AppConfigHandler.settingsStorage().decodeString("pref_core_loglevel", "warning");
        config.put("log", new JSONObject().put("loglevel", logLevel == null ? "warning" : logLevel));

        // The ports prepared for this start (LocalProxyManager.prepareLocalProxyPorts); Xray's socks
        // inbound also answers HTTP, so an http inbound is written only on a port of its own.
        ProxyState ports = LocalProxyManager.state;
        // Without prepared state both ports equal LocalProxyManager.getSocksPort(), so no separate
        // http inbound is written.
        int socksPort = ports != null ? ports.socksPort : LocalProxyManager.getSocksPort();
        int httpPort = ports != null ? ports.httpPort : socksPort;
        boolean sniffing = AppConfigHandler.settingsStorage().decodeBool("pref_sniffing_enabled", true);
        boolean udp = AppConfigHandler.settingsStorage().decodeBool("pref_socks_enable_udp", true);
        boolean fakeDns = LocalProxyManager.isFakeDnsEnabled(), localDns = LocalProxyManager.isLocalDnsEnabled();
        JSONArray inbounds = new JSONArray();
        // Proxy sharing listens on all interfaces; a SOCKS user and password are required where the TUN tunnel
        // sends them (TProxyService: outside VPN mode or with the hev tunnel).
        String user = LocalProxyManager.getSocksUsername(), pass = LocalProxyManager.getSocksPassword();
        // Password auth is written only when the username and password are both non-null and the
        // tunnel sends them; otherwise the socks inbound is noauth.
        boolean tunnelSendsAccount = !LocalProxyManager.isVpnMode() || LocalProxyManager.isHevTunnelEnabled();
        // destOverride lists fakedns only while fake DNS is enabled; UDP follows the
        // pref_socks_enable_udp setting in both auth modes.
        inbounds.put(new JSONObject().put("tag", "socks")
                .put("listen", AppConfigHandler.settingsStorage().decodeBool("pref_proxy_sharing_enabled", false) ? "0.0.0.0" : "127.0.0.1")
                .put("port", socksPort).put("protocol", "socks")
                .put("settings", user == null || pass == null || !tunnelSendsAccount ? new JSONObject().put("auth", "noauth").put("udp", udp)
                        : new JSONObject().put("auth", "password").put("accounts", new JSONArray().put(new JSONObject().put("user", user).put("pass", pass))).put("udp", udp))
                .put("sniffing", new JSONObject().put("enabled", sniffing)
                        .put("destOverride", fakeDns ? new JSONArray().put("http").put("tls").put("fakedns") : new JSONArray().put("http").put("tls"))));
        if (httpPort != socksPort) {
            inbounds.put(new JSONObject().put("tag", "http").put("listen", "127.0.0.1")
                    .put("port", httpPort).put("protocol", "http"));
        }
        // Local DNS: the core serves DNS on the prepared port; that port forwards to the address the VPN hands out as
        // its DNS (the interface's router address), and queries to that address go to the core's DNS (dns-out).
        String dnsAddress = LocalProxyManager.getVpnInterfaceAddressConfig().getIpv4Router();
        // The tcp,udp network lets both kinds of query be relayed, and the routing rule for that
        // address on port 53 then hands them to dns-out.
        if (localDns) {
            inbounds.put(new JSONObject().put("tag", "dns-in").put("listen", "127.0.0.1").put("port", LocalProxyManager.getLocalDnsPort())
                    .put("protocol", "dokodemo-door").put("settings", new JSONObject().put("address", dnsAddress).put("port", 53).put("network", "tcp,udp")));
        }
        config.put("inbounds", inbounds);

        if (AppConfigHandler.settingsStorage().decodeBool("pref_fragment_enabled", false)) {
            // Runs before the dns-out, direct and block outbounds are appended, so only line
            // outbounds are touched. Outbounds already carrying sockopt keep it: in a chain A, B
            // only A (chain-0) is sent through fragment, and B still dials chain-0.
            for (int i = 0; i < outbounds.length(); i++) {
                // A custom line's own outbound may carry no stream settings.
                JSONObject outbound = outbounds.getJSONObject(i);
                JSONObject stream = outbound.optJSONObject("streamSettings");
                if (stream == null) {
                    outbound.put("streamSettings", stream = new JSONObject());
                }
                if (!stream.has("sockopt")) {
                    stream.put("sockopt", new JSONObject().put("dialerProxy", "fragment"));
                }
            }
            // Each fragment value is the trimmed setting, or its default when blank.
            outbounds.put(new JSONObject().put("tag", "fragment").put("protocol", "freedom")
                    .put("settings", new JSONObject().put("fragment", new JSONObject()
                            .put("packets", setting("pref_fragment_packets", "tlshello"))
                            .put("length", setting("pref_fragment_length", "50-100"))
                            .put("interval", setting("pref_fragment_interval", "10-20")))));
        }
        // dns-out exists only with local DNS, matching the dns-in inbound and the rule that routes
        // to it.
        if (localDns) {
            outbounds.put(new JSONObject().put("tag", "dns-out").put("protocol", "dns"));
        }
        // direct and block are always written because rulesets and the direct rule for the server
        // host refer to them by tag.
        outbounds.put(new JSONObject().put("tag", "direct").put("protocol", "freedom"));
        outbounds.put(new JSONObject().put("tag", "block").put("protocol", "blackhole"));
        // Outbounds for servers named by rules are appended to this same array further down and
        // still appear in the config.
        config.put("outbounds", outbounds);

        // A blank or missing strategy falls back to AsIs.
        JSONObject routing = new JSONObject().put("domainStrategy", setting("pref_routing_domain_strategy", "AsIs"));
        JSONArray rules = new JSONArray();
        if (localDns) {
            // This rule comes first in the list, so DNS traffic to the router address is matched
            // before any ruleset.
            rules.put(new JSONObject().put("type", "field").put("ip", new JSONArray().put(dnsAddress)).put("port", "53").put("outboundTag", "dns-out"));
        }
        // The proxy server itself goes direct (V2rayRoutes.addDirectRules on the config's model).
        V2rayConfig model = new V2rayConfig();
        // The model holds only a socks inbound and a direct outbound. addDirectRules fills
        // model.routing, and its rules are converted with JsonCodec and appended after the DNS
        // rule.
        model.inbounds = new ArrayList<>();
        V2rayConfig.InboundBean socksIn = new V2rayConfig.InboundBean();
        socksIn.tag = "socks";
        socksIn.protocol = "socks";
        model.inbounds.add(socksIn);
        model.outbounds = new ArrayList<>();
        V2rayConfig.OutboundBean directOut = new V2rayConfig.OutboundBean();
        directOut.tag = "direct";
        directOut.protocol = "freedom";
        model.outbounds.add(directOut);
        model.routing = new V2rayConfig.RoutingBean();
        // Groups get no such rule, and nothing is added when addDirectRules returns false.
        if (!group && V2rayRoutes.addDirectRules(model, serverHost)) {
            for (V2rayConfig.RoutingBean.RulesBean rule : model.routing.getRules()) {
                rules.put(new JSONObject(JsonCodec.DEFAULT.toJson(rule)));
            }
        }
        JSONArray directDomains = new JSONArray();
        List<RulesetItem> rulesets = AppConfigHandler.loadRoutingRulesets();
        java.util.Set<String> nodeTags = new java.util.HashSet<>();
        // A null ruleset list is treated as empty, and disabled rulesets are skipped.
        for (RulesetItem item : rulesets == null ? new ArrayList<RulesetItem>() : rulesets) {
            if (!item.enabled) {
                continue;
            }
            JSONObject rule = new JSONObject().put("type", "field");
            // A blank outbound tag means proxy. For a group, proxy-bound rules target the
            // proxy-round balancer instead, because a group's outbounds are tagged proxy-N and
            // none is tagged proxy.
            String tag = TextChecks.isBlank(item.outboundTag) ? "proxy" : item.outboundTag;
            if (group && "proxy".equals(tag)) {
                rule.put("balancerTag", "proxy-round");
            } else {
                rule.put("outboundTag", tag);
            }
            putList(rule, "domain", item.domain);
            putList(rule, "ip", item.ip);
            putList(rule, "protocol", item.protocol);
            putList(rule, "process", item.process);
            if (item.port != null && !TextChecks.isBlank(item.port)) {
                rule.put("port", item.port);
            }
            if (item.network != null && !TextChecks.isBlank(item.network)) {
                rule.put("network", item.network);
            }
            // Two keys are type and the outbound or balancer tag, so a ruleset with no domain, ip,
            // protocol, process, port or network has length 2 and is dropped.
            if (rule.length() > 2) {
                rules.put(rule);
                // A rule naming a server by its remarks (the rule editor offers them) goes out through that server.
                ProfileItem node = OutboundTags.BUILT_IN.contains(tag) || !nodeTags.add(tag) ? null : repository.findByRemarks(tag);
                // nodeTags makes a tag named by several rules produce one outbound. Built-in tags
                // are never looked up, and a remarks lookup that returns null, or a line that
                // outbound cannot write, adds nothing.
                JSONObject nodeOutbound = node == null ? null : outbound(node, tag);
                if (nodeOutbound != null) {
                    outbounds.put(nodeOutbound);
                }
                // Only rules that were kept feed directDomains, which later restricts the domestic
                // DNS servers.
                if ("direct".equals(tag) && item.domain != null) {
                    for (String domain : item.domain) {
                        directDomains.put(domain);
                    }
                }
            }
        }
        routing.put("rules", rules);
        // The balancer and the catch-all rule are added after routing.put. Because routing holds
        // this rules array by reference, the catch-all still lands last in the written rules.
        if (group) {
            // An unset or empty group type uses the random strategy.
            String strategy = profile.policyGroupType == null || profile.policyGroupType.isEmpty() ? "random" : profile.policyGroupType;
            routing.put("balancers", new JSONArray().put(new JSONObject().put("tag", "proxy-round")
                    .put("selector", new JSONArray().put("proxy-"))
                    .put("strategy", new JSONObject().put("type", strategy))));
            // Only these two strategies get an observatory, which watches every outbound whose tag
            // starts with proxy-, the same prefix the balancer selects.
            if (strategy.equals("leastPing") || strategy.equals("leastLoad")) {
                config.put("observatory", new JSONObject().put("subjectSelector", new JSONArray().put("proxy-")));
            }
            // Traffic no rule names goes to the balancer.
            rules.put(new JSONObject().put("type", "field").put("network", "tcp,udp").put("balancerTag", "proxy-round"));
        }
        config.put("routing", routing);

        // Remote DNS for all names; the domestic DNS for the names that go direct.
        JSONArray dnsServers = new JSONArray();
        // Fake DNS: the core's DNS answers with addresses from the fake pool, and sniffing maps them back to names.
        if (fakeDns) {
            // fakedns is placed ahead of the remote servers in the list.
            dnsServers.put("fakedns");
            config.put("fakedns", new JSONArray().put(new JSONObject().put("ipPool", "198.18.0.0/15").put("poolSize", 10000)));
        }
        // The remote servers follow, each entry as LocalProxyManager returns it.
        List remoteDns = LocalProxyManager.getRemoteDns();
        for (Object dns : remoteDns) {
            dnsServers.put(dns);
        }
        // Domestic servers are written only when some kept direct rule listed domains; each is
        // restricted to those domains and has skipFallback set.
        if (directDomains.length() > 0) {
            for (Object dns : LocalProxyManager.getDomesticDns()) {
                dnsServers.put(new JSONObject().put("address", dns).put("domains", directDomains).put("skipFallback", true));
            }
        }
        config.put("dns", new JSONObject().put("servers", dnsServers));
        // The user's host mappings, "domain:address" pairs split by commas.
        JSONObject hosts = new JSONObject();
        // An empty setting splits into one empty entry, which the length check drops.
        for (String entry : setting("pref_dns_hosts", "").split(",")) {
            String[] pair = entry.split(":", 2);
            if (pair.length == 2 && !pair[0].trim().isEmpty() && !pair[1].trim().isEmpty()) {
                hosts.put(pair[0].trim(), pair[1].trim());
            }
        }
        if (hosts.length() > 0) {
            // The dns object was put into config earlier, so hosts is added to it in place.
            config.getJSONObject("dns").put("hosts", hosts);
        }
        // domainPort uses the selected profile's own server and port, not those of a chain's first
        // hop or a group's members.
        return new ConfigResult(true, config.toString(), domainPort(profile));
    }

    /** A custom line's first proxy outbound (not freedom, blackhole or dns) under the tag; null when it has none. */
    private static JSONObject customOutbound(String guid, String tag) throws JSONException {
        String raw = AppConfigHandler.readRawConfig(guid);
        // Blank or missing text, or a config with no outbounds array, yields null; text that is
        // not valid JSON throws JSONException out of build.
        JSONArray list = raw == null || TextChecks.isBlank(raw) ? null : new JSONObject(raw).optJSONArray("outbounds");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject outbound = list.optJSONObject(i);
            // The object returned is the entry inside the parsed array, with its tag overwritten
            // by the caller's tag.
            if (outbound != null && !java.util.Arrays.asList("freedom", "blackhole", "dns").contains(outbound.optString("protocol"))) {
                return outbound.put("tag", tag);
            }
        }
        return null;
    }

    /** One outbound for a line: its protocol settings, stream settings and the mux setting; null when it cannot be written. */
    private static JSONObject outbound(ProfileItem profile, String tag) throws JSONException {
        // protocolOf gives null for kinds with no outbound. A blank server or an unreadable port
        // also returns null, which callers treat as a skip (groups, rule-named servers) or a
        // failure (chains).
        String protocol = protocolOf(profile.getConfigType());
        Integer port = NumberParser.toIntOrNull(10, profile.getServerPort() == null ? "" : profile.getServerPort());
        if (protocol == null || profile.getServer() == null || TextChecks.isBlank(profile.getServer()) || port == null) {
            return null;
        }
        JSONObject server = new JSONObject().put("address", profile.getServer()).put("port", port.intValue());
        // A null password becomes empty. For VMess and VLESS it is the user id, for WireGuard the
        // secret key.
        String password = profile.password == null ? "" : profile.password;
        JSONObject settings = new JSONObject();
        switch (profile.getConfigType()) {
            case VMESS:
                server.put("users", new JSONArray().put(new JSONObject().put("id", password)
                        .put("security", or(profile.method, "auto"))));
                settings.put("vnext", new JSONArray().put(server));
                break;
            case VLESS:
                // flow is written only when set, and the mux block below is skipped for any line
                // with a flow.
                JSONObject user = new JSONObject().put("id", password).put("encryption", or(profile.encryption, "none"));
                if (profile.flow != null && !profile.flow.isEmpty()) {
                    user.put("flow", profile.flow);
                }
                server.put("users", new JSONArray().put(user));
                settings.put("vnext", new JSONArray().put(server));
                break;
            case TROJAN:
                settings.put("servers", new JSONArray().put(server.put("password", password)));
                break;
            case SHADOWSOCKS:
                settings.put("servers", new JSONArray().put(server.put("password", password).put("method", or(profile.method, "aes-256-gcm"))));
                break;
            case SOCKS:
            case HTTP:
                // The id field holds "user:pass", as socks and http links carry it.
                if (!password.isEmpty()) {
                    // For "alice:secret" the user is alice and the pass secret; only the first
                    // colon splits, so "a:b:c" gives pass b:c. Without a colon the whole field is
                    // the user and the pass is empty, and an empty field writes no users.
                    int colon = password.indexOf(':');
                    server.put("users", new JSONArray().put(new JSONObject().put("user", colon < 0 ? password : password.substring(0, colon))
                            .put("pass", colon < 0 ? "" : password.substring(colon + 1))));
                }
                settings.put("servers", new JSONArray().put(server));
                break;
            case WIREGUARD:
                // An address containing a colon is taken as IPv6 and bracketed, so 2001:db8::1 on
                // port 51820 gives the endpoint [2001:db8::1]:51820.
                String host = profile.getServer().contains(":") ? "[" + profile.getServer() + "]" : profile.getServer();
                JSONObject peer = new JSONObject().put("publicKey", or(profile.publicKey, "")).put("endpoint", host + ":" + port);
                putNonEmpty(peer, "preSharedKey", profile.preSharedKey);
                // org.json drops a key put with null, so address, mtu and reserved are left out
                // when their fields are empty or the mtu is not a number.
                settings.put("secretKey", password).put("address", commaList(profile.localAddress, false))
                        .put("peers", new JSONArray().put(peer)).put("mtu", NumberParser.toIntOrNull(10, or(profile.mtu, "")))
                        .put("reserved", commaList(profile.reserved, true));
                break;
            case HYSTERIA2:
                // Xray's hysteria outbound; the password and the line's own fields go in its transport (hysteriaStream).
                settings.put("version", 2).put("address", profile.getServer()).put("port", port.intValue());
                break;
            default:
                settings.put("servers", new JSONArray().put(server));
                break;
        }
        // Hysteria2 lines get hysteriaStream; every other kind, WireGuard included, gets
        // streamSettings.
        JSONObject outbound = new JSONObject().put("tag", tag).put("protocol", protocol).put("settings", settings)
                .put("streamSettings", profile.getConfigType() == EConfigType.HYSTERIA2 ? hysteriaStream(profile) : streamSettings(profile));
        // Mux runs over the stream protocols; hysteria and WireGuard carry their own.
        if (AppConfigHandler.settingsStorage().decodeBool("pref_mux_enabled", false) && (profile.flow == null || profile.flow.isEmpty())
                && profile.getConfigType() != EConfigType.HYSTERIA2 && profile.getConfigType() != EConfigType.WIREGUARD) {
            // Concurrency values that NumberParser cannot read come back null and so drop their
            // keys; xudpProxyUDP443 is passed through as text, reject by default.
            outbound.put("mux", new JSONObject().put("enabled", true)
                    .put("concurrency", NumberParser.toIntOrNull(10, setting("pref_mux_concurrency", "8")))
                    .put("xudpConcurrency", NumberParser.toIntOrNull(10, setting("pref_mux_xudp_concurrency", "8")))
                    .put("xudpProxyUDP443", setting("pref_mux_xudp_quic", "reject")));
        }
        return outbound;
    }

    /**
     * Xray's hysteria transport for a hysteria2 line: the password as auth, bandwidth, port hopping, TLS
     * (h3) with the pinned certificate, and the obfs password as a salamander udp mask.
     */
    private static JSONObject hysteriaStream(ProfileItem profile) throws JSONException {
        // auth is the password, empty when unset, and each bandwidth key is written only when its
        // field is set.
        JSONObject hysteria = new JSONObject().put("version", 2).put("auth", or(profile.password, ""));
        putNonEmpty(hysteria, "up", profile.bandwidthUp);
        putNonEmpty(hysteria, "down", profile.bandwidthDown);
        // Port hopping needs a non-empty port spec; its interval key is dropped when the interval
        // field is missing or not a number.
        if (profile.portHopping != null && !profile.portHopping.isEmpty()) {
            hysteria.put("udphop", new JSONObject().put("port", profile.portHopping)
                    .put("interval", NumberParser.toIntOrNull(10, or(profile.portHoppingInterval, ""))));
        }
        // SNI falls back to the server address, and ALPN is fixed to h3 whatever the line's alpn
        // field holds.
        JSONObject tls = new JSONObject().put("serverName", or(profile.sni, profile.getServer())).put("alpn", new JSONArray().put("h3"));
        putNonEmpty(tls, "pinnedPeerCertSha256", profile.pinSHA256);
        if ("true".equals(profile.insecure)) {
            tls.put("allowInsecure", true);
        }
        JSONObject stream = new JSONObject().put("network", "hysteria").put("hysteriaSettings", hysteria)
                .put("security", "tls").put("tlsSettings", tls);
        if (profile.obfsPassword != null && !profile.obfsPassword.isEmpty()) {
            stream.put("finalmask", new JSONObject().put("udp", new JSONArray().put(new JSONObject().put("type", "salamander")
                    .put("settings", new JSONObject().put("password", profile.obfsPassword)))));
        }
        return stream;
    }

    /** A comma-separated field as a JSON list (of numbers when numeric), null when the field is empty. */
    private static JSONArray commaList(String value, boolean numeric) {
        // Null or blank input gives null, which the put in outbound then drops.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (String entry : value.split(",")) {
            // Entries are trimmed, so " 10, 20 ,30" with numeric set gives [10,20,30].
            list.put(numeric ? NumberParser.toIntOrNull(10, entry.trim()) : entry.trim());
        }
        return list;
    }

    /** Xray's streamSettings for the line's transport and security. */
    private static JSONObject streamSettings(ProfileItem profile) throws JSONException {
        // An empty network means tcp. A network not named in the switch falls to the default
        // branch, whose key is the network name plus Settings, so ws gives wsSettings.
        String network = or(profile.network, "tcp");
        JSONObject stream = new JSONObject().put("network", network);
        String host = or(profile.host, "");
        String path = or(profile.path, "");
        JSONObject transport = new JSONObject();
        switch (network) {
            case "tcp":
                if ("http".equals(profile.headerType)) {
                    // Only an http header type writes tcpSettings; plain tcp carries no transport
                    // block. The request path defaults to /.
                    JSONObject request = new JSONObject().put("path", new JSONArray().put(path.isEmpty() ? "/" : path));
                    if (!host.isEmpty()) {
                        request.put("headers", new JSONObject().put("Host", new JSONArray().put(host)));
                    }
                    stream.put("tcpSettings", transport.put("header", new JSONObject().put("type", "http").put("request", request)));
                }
                break;
            case "kcp":
                transport.put("header", new JSONObject().put("type", or(profile.headerType, "none")));
                // For kcp the path field holds the seed, written only when non-empty.
                stream.put("kcpSettings", path.isEmpty() ? transport : transport.put("seed", path));
                break;
            case "grpc":
                // serviceName falls back to the path when unset, and multiMode is true only when
                // mode is exactly multi.
                stream.put("grpcSettings", transport.put("serviceName", or(profile.serviceName, path)).put("multiMode", "multi".equals(profile.mode)));
                break;
            case "h2":
                putNonEmpty(transport, "path", path);
                if (!host.isEmpty()) {
                    transport.put("host", new JSONArray().put(host));
                }
                stream.put("httpSettings", transport);
                break;
            default:
                // ws, httpupgrade and xhttp take a path and a host; xhttp also its mode and extra JSON.
                putNonEmpty(transport, "path", path);
                putNonEmpty(transport, "host", host);
                if (network.equals("xhttp")) {
                    putNonEmpty(transport, "mode", profile.mode);
                    if (profile.xhttpExtra != null && !profile.xhttpExtra.isEmpty()) {
                        // xhttpExtra must hold a JSON object; anything else throws JSONException
                        // out of build.
                        transport.put("extra", new JSONObject(profile.xhttpExtra));
                    }
                }
                stream.put(network + "Settings", transport);
                break;
        }
        String security = or(profile.security, "");
        // Any other security value writes no security block, leaving the stream without TLS.
        if (security.equals("tls") || security.equals("reality")) {
            stream.put("security", security);
            JSONObject tls = new JSONObject();
            // serverName falls back to the transport host and is omitted when both are empty; TLS
            // and REALITY share this object up to here.
            putNonEmpty(tls, "serverName", or(profile.sni, host));
            putNonEmpty(tls, "fingerprint", or(profile.fingerprint, ""));
            if (security.equals("tls")) {
                if (profile.alpn != null && !profile.alpn.isEmpty()) {
                    JSONArray alpn = new JSONArray();
                    for (String entry : profile.alpn.split(",")) {
                        alpn.put(entry.trim());
                    }
                    tls.put("alpn", alpn);
                }
                if ("true".equals(profile.insecure)) {
                    tls.put("allowInsecure", true);
                }
                stream.put("tlsSettings", tls);
            } else {
                // REALITY takes the same server name and fingerprint plus its own key, short id,
                // spiderX and mldsa65Verify, each only when set; ALPN and allowInsecure apply to
                // TLS alone.
                putNonEmpty(tls, "publicKey", or(profile.publicKey, ""));
                putNonEmpty(tls, "shortId", or(profile.shortId, ""));
                putNonEmpty(tls, "spiderX", or(profile.spiderX, ""));
                putNonEmpty(tls, "mldsa65Verify", profile.mldsa65Verify);
                stream.put("realitySettings", tls);
            }
        }
        return stream;
    }

    /**
     * Trims the stored value; null or blank falls back, so a setting of spaces reads as the
     * default.
     */
    private static String setting(String key, String fallback) {
        String value = AppConfigHandler.settingsStorage().decodeString(key);
        return value == null || TextChecks.isBlank(value) ? fallback : value.trim();
    }

    /**
     * Unlike setting, this does not trim, so a whitespace-only value is kept.
     */
    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static void putNonEmpty(JSONObject object, String key, String value) throws JSONException {
        if (value != null && !value.isEmpty()) {
            object.put(key, value);
        }
    }

    /**
     * The values are copied into a new JSONArray; a null or empty list adds no key.
     */
    private static void putList(JSONObject object, String key, List<String> values) throws JSONException {
        if (values != null && !values.isEmpty()) {
            object.put(key, new JSONArray(values));
        }
    }

    /**
     * Gives host:port, such as "a.example:443", or null when either part is blank.
     */
    private static String domainPort(ProfileItem profile) {
        String server = profile.getServer();
        String port = profile.getServerPort();
        if (server == null || TextChecks.isBlank(server) || port == null || TextChecks.isBlank(port)) {
            return null;
        }
        return server + ":" + port;
    }

    private static String protocolOf(EConfigType type) {
        // A profile stored without a kind (a group member or a chain hop) has no outbound.
        if (type == null) {
            return null;
        }
        // Kinds not listed here, such as custom, policy group and proxy chain, map to null and so
        // never get an outbound from outbound.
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
                // Xray names the hysteria2 outbound "hysteria" (NetworkType.HYSTERIA).
                return "hysteria";
            default:
                return null;
        }
    }
}
