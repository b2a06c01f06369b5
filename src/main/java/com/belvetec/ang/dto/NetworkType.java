package com.belvetec.ang.dto;

/** Transport network types of a profile, by the name Xray uses. */
public enum NetworkType {
    TCP("tcp"),
    KCP("kcp"),
    WS("ws"),
    HTTP_UPGRADE("httpupgrade"),
    XHTTP("xhttp"),
    H2("h2"),
    GRPC("grpc"),
    HYSTERIA("hysteria");

    private final String type;

    NetworkType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
