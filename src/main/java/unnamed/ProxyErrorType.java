/*
 * Kinds of proxy error, from local setup to network failures.
 */
package unnamed;

public enum ProxyErrorType {
    LOCAL_PROXY,
    DNS,
    TLS,
    TIMEOUT,
    HTTP_STATUS,
    EMPTY_BODY,
    UNEXPECTED_BODY,
    NETWORK
}
