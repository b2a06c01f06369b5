package unnamed;

/**
 * One web probe fetch: the name of the target (shown before the reason), the response time in ms
 * when it passed (else null), the bytes read, the failure reason (null when it passed), the HTTP
 * status if one came back, and the stage the request had reached.
 */
public final class FetchResult {
    public final String url;
    public final Long latencyMs;
    public final int bytesRead;
    public final ProxyErrorType reason;
    public final Integer statusCode;
    public final Metadata metadata;

    public FetchResult(String url, Long latencyMs, int bytesRead, ProxyErrorType reason, Integer statusCode,
                       Metadata metadata) {
        this.url = url;
        this.latencyMs = latencyMs;
        this.bytesRead = bytesRead;
        this.reason = reason;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "FetchResult(url=" + this.url + ", latencyMs=" + this.latencyMs + ", bytesRead=" + this.bytesRead
                + ", reason=" + this.reason + ", statusCode=" + this.statusCode + ", metadata=" + this.metadata + ")";
    }
}
