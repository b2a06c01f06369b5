package com.belvetec.ang.dto;

/** The WebDAV server used for backup and restore (JSON in the settings store). */
public final class WebDavConfig {
    public String baseUrl = "";
    public String username;
    public String password;
    public String remoteBasePath = "/";
    public int timeoutSeconds = 30;

    public WebDavConfig() {
    }

    public WebDavConfig(String baseUrl, String username, String password, String remoteBasePath) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
        this.remoteBasePath = remoteBasePath;
    }

    public String getBaseUrl() { return baseUrl; }
    /** The base URL, as getBaseUrl(). */
    public String getUrl() { return baseUrl; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getRemoteBasePath() { return remoteBasePath; }
    /** The remote base path, as getRemoteBasePath(). */
    public String getRemotePath() { return remoteBasePath; }
    public long timeoutSeconds() { return timeoutSeconds; }
}
