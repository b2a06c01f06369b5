package unnamed;

/**
 * A snapshot of the session counters and the running (or selected) server, taken when a restart
 * or stop is requested. It is still current only while all four values are unchanged.
 */
public final class RestartSession {
    public final long startSequence;
    public final long operationSequence;
    public final long stopRequestCount;
    public final String serverGuid;

    public RestartSession(long startSequence, long operationSequence, long stopRequestCount, String serverGuid) {
        this.startSequence = startSequence;
        this.operationSequence = operationSequence;
        this.stopRequestCount = stopRequestCount;
        this.serverGuid = serverGuid;
    }

    /** The operation sequence the snapshot was taken at. */
    public final long getSequence() {
        return this.operationSequence;
    }
}
