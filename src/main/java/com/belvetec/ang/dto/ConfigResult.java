package com.belvetec.ang.dto;

/** The outcome of building the core's JSON config for a server. */
public final class ConfigResult {
    public final boolean status;
    public final String content;
    /** The proxy server's "domain:port", when the config has one. */
    public final String domainPort;

    public ConfigResult(boolean status, String content, String domainPort) {
        this.status = status;
        this.content = content;
        this.domainPort = domainPort;
    }

    public boolean isSuccess() { return status; }
    public String getContent() { return content; }
    /** The config JSON, as getContent(). */
    public String getConfigContent() { return content; }
    public String getDomainPort() { return domainPort; }
}
