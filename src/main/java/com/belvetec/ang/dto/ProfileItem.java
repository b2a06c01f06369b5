package com.belvetec.ang.dto;

/**
 * One server profile, stored as JSON (Gson) per guid. Fields are public so Kotlin callers read
 * them as properties; Java callers use the getters.
 */
public final class ProfileItem {
    public static final Companion Companion = new Companion();

    public String guid;
    public EConfigType configType;
    public String subscriptionId = "";
    public long addedTime = System.currentTimeMillis();
    public String serverLocation;
    public String remarks = "";
    public String server;
    public String serverPort;
    public String proxyChain;
    /** How the post-connect check probes: "OkHttp", "WebView" or empty (none). */
    public String connectivityEngine;

    public ProfileItem() {
    }

    public ProfileItem(EConfigType configType) {
        this.configType = configType;
    }

    public static final class Companion {
        private Companion() {
        }

        public ProfileItem create(EConfigType configType) {
            return new ProfileItem(configType);
        }
    }

    /**
     * A copy of profile in which each field whose bit in mask is clear is reset. Bit order:
     * guid 0, configType 1, remarks 2, subscriptionId 3, addedTime 4, serverLocation 5; the
     * server fields are always kept. E.g. -250 keeps only what the profile's connection is.
     */
    public static ProfileItem copy(ProfileItem profile, int mask) {
        ProfileItem copy = profile.copy();
        if ((mask & 1) == 0) copy.guid = null;
        if ((mask & 2) == 0) copy.configType = null;
        if ((mask & 4) == 0) copy.remarks = "";
        if ((mask & 8) == 0) copy.subscriptionId = "";
        if ((mask & 16) == 0) copy.addedTime = 0L;
        if ((mask & 32) == 0) copy.serverLocation = null;
        return copy;
    }

    public ProfileItem copy() {
        ProfileItem copy = new ProfileItem(configType);
        copy.guid = guid;
        copy.subscriptionId = subscriptionId;
        copy.addedTime = addedTime;
        copy.serverLocation = serverLocation;
        copy.remarks = remarks;
        copy.server = server;
        copy.serverPort = serverPort;
        copy.proxyChain = proxyChain;
        copy.connectivityEngine = connectivityEngine;
        copy.password = password;
        copy.method = method;
        copy.flow = flow;
        copy.encryption = encryption;
        copy.network = network;
        copy.headerType = headerType;
        copy.host = host;
        copy.path = path;
        copy.serviceName = serviceName;
        copy.mode = mode;
        copy.xhttpExtra = xhttpExtra;
        copy.security = security;
        copy.sni = sni;
        copy.alpn = alpn;
        copy.fingerprint = fingerprint;
        copy.insecure = insecure;
        copy.publicKey = publicKey;
        copy.shortId = shortId;
        copy.spiderX = spiderX;
        copy.mldsa65Verify = mldsa65Verify;
        copy.preSharedKey = preSharedKey;
        copy.localAddress = localAddress;
        copy.reserved = reserved;
        copy.mtu = mtu;
        copy.obfsPassword = obfsPassword;
        copy.portHopping = portHopping;
        copy.portHoppingInterval = portHoppingInterval;
        copy.pinSHA256 = pinSHA256;
        copy.bandwidthDown = bandwidthDown;
        copy.bandwidthUp = bandwidthUp;
        copy.policyGroupType = policyGroupType;
        copy.policyGroupSubscriptionId = policyGroupSubscriptionId;
        copy.policyGroupFilter = policyGroupFilter;
        return copy;
    }

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public EConfigType getConfigType() { return configType; }
    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    public long getAddedTime() { return addedTime; }
    public String getServerLocation() { return serverLocation; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    /** The label shown for the profile: its remarks. */
    public String getTitle() { return remarks; }
    /** The line the profile belongs to, as the quota and the line billing name it: its subscription id. */
    public String getName() { return subscriptionId; }
    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    public String getServerPort() { return serverPort; }
    public void setServerPort(String serverPort) { this.serverPort = serverPort; }
    public String getProxyChain() { return proxyChain; }
    public String getConnectivityEngine() { return connectivityEngine; }

    /** The server ID or password, as typed on the server edit screen. */
    public String password;
    /** A policy group's strategy, subscription (blank for all) and remarks filter. */
    public String policyGroupType;
    public String policyGroupSubscriptionId;
    public String policyGroupFilter;

    /** The Shadowsocks cipher or the VMess security (sp_security). */
    public String method;
    /** VLESS/Trojan flow (sp_flow) and VLESS encryption. */
    public String flow;
    public String encryption;
    /** Transport (sp_network), its header type (sp_header_type), host, path and gRPC service name. */
    public String network;
    public String headerType;
    public String host;
    public String path;
    public String serviceName;
    /** The gRPC mode (gun, multi) or the XHTTP mode, picked in sp_header_type for those transports, and the XHTTP extra JSON. */
    public String mode;
    public String xhttpExtra;
    /** Stream security ("", tls, reality) with sni, alpn, uTLS fingerprint, allowInsecure ("true"/"false"/""). */
    public String security;
    public String sni;
    public String alpn;
    public String fingerprint;
    public String insecure;
    /** REALITY public key, short id, spider x and ML-DSA-65 verify key. */
    public String publicKey;
    public String shortId;
    public String spiderX;
    public String mldsa65Verify;
    /** WireGuard: peer pre-shared key, local addresses (comma-separated), reserved bytes ("1,2,3") and MTU. */
    public String preSharedKey;
    public String localAddress;
    public String reserved;
    public String mtu;
    /** Hysteria2: salamander obfs password, hopping ports and interval (s), pinned certificate SHA-256, bandwidth. */
    public String obfsPassword;
    public String portHopping;
    public String portHoppingInterval;
    public String pinSHA256;
    public String bandwidthDown;
    public String bandwidthUp;
}
