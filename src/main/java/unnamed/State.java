package unnamed;

/**
 * The stage a web probe request has reached (ProbeEventListener, then ResponseFetcher set it as the
 * request goes on); ResultMapper's timeout texts follow this order.
 */
public enum State {
    PROXY_TUNNEL,
    TLS_HANDSHAKE,
    RESPONSE_HEADERS,
    RESPONSE_BODY,
    COMPLETE
}
