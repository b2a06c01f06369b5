/*
 * Pairs each kind of server profile with its stored numeric code and its share-link scheme;
 * getEntries hands out the kinds in declaration order.
 */
package com.belvetec.ang.dto;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The kinds of server profile: each with its stored code and its share-link scheme. */
public enum EConfigType {
    VMESS(1, "vmess://"),
    /**
     * CUSTOM, POLICYGROUP and PROXYCHAIN carry an empty scheme rather than a link prefix.
     */
    CUSTOM(2, ""),
    SHADOWSOCKS(3, "ss://"),
    SOCKS(4, "socks://"),
    VLESS(5, "vless://"),
    TROJAN(6, "trojan://"),
    WIREGUARD(7, "wireguard://"),
    /**
     * Codes are not ordinals: HYSTERIA2 has ordinal 7 but value 9, so a stored code has to be
     * matched against value, not used as an index.
     */
    HYSTERIA2(9, "hysteria2://"),
    HTTP(10, "http://"),
    POLICYGROUP(101, ""),
    PROXYCHAIN(102, "");

    public static final Companion Companion = new Companion();
    /**
     * Built once from values(), so every getEntries call returns the same read-only list.
     */
    private static final List<EConfigType> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));

    public final int value;
    public final String protocolScheme;

    EConfigType(int value, String protocolScheme) {
        this.value = value;
        this.protocolScheme = protocolScheme;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static List<EConfigType> getEntries() {
        return ENTRIES;
    }

    public int getValue() {
        return value;
    }

    public String getProtocolScheme() {
        return protocolScheme;
    }
}
