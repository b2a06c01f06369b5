package unnamed;

/** The stage a web probe request has reached (ResponseFetcher sets it as the request goes on). */
public enum State {
    RESPONSE_BODY,
    COMPLETE
}
