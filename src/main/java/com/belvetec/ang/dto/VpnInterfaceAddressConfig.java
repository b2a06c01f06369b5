package com.belvetec.ang.dto;

/** The address pairs the VPN interface can use, chosen by "pref_vpn_interface_address_config_index". */
public enum VpnInterfaceAddressConfig {
    OPTION_1("10.10.14.1", "10.10.14.2", "fc00::10:10:14:1", "fc00::10:10:14:2"),
    OPTION_2("10.1.0.1", "10.1.0.2", "fc00::10:1:0:1", "fc00::10:1:0:2"),
    OPTION_3("10.0.0.1", "10.0.0.2", "fc00::10:0:0:1", "fc00::10:0:0:2"),
    OPTION_4("172.31.0.1", "172.31.0.2", "fc00::172:31:0:1", "fc00::172:31:0:2"),
    OPTION_5("172.20.0.1", "172.20.0.2", "fc00::172:20:0:1", "fc00::172:20:0:2"),
    OPTION_6("172.16.0.1", "172.16.0.2", "fc00::172:16:0:1", "fc00::172:16:0:2"),
    OPTION_7("192.168.100.1", "192.168.100.2", "fc00::192:168:100:1", "fc00::192:168:100:2");

    private final String ipv4Client;
    private final String ipv4Router;
    private final String ipv6Client;
    private final String ipv6Router;

    VpnInterfaceAddressConfig(String ipv4Client, String ipv4Router, String ipv6Client, String ipv6Router) {
        this.ipv4Client = ipv4Client;
        this.ipv4Router = ipv4Router;
        this.ipv6Client = ipv6Client;
        this.ipv6Router = ipv6Router;
    }

    /** The interface's own IPv4 address. */
    public String getIpv4Address() {
        return ipv4Client;
    }

    /** The interface's own IPv6 address. */
    public String getIpv6Address() {
        return ipv6Client;
    }

    /** The interface's peer: the VPN's DNS address when the core serves DNS (local DNS). */
    public String getIpv4Router() {
        return ipv4Router;
    }

    public String getIpv4() {
        return ipv4Client;
    }

    public String getIpv6() {
        return ipv6Client;
    }
}
