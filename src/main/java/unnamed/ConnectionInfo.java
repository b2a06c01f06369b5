/*
 * Immutable snapshot of the welfare connection the server holds. Every field is public, final and
 * set once by the constructor, so readers use the fields directly and a changed connection needs a
 * new instance. Durations and counts are kept in seconds, and instants in milliseconds.
 */
package unnamed;

/** The welfare connection the server holds for this device, as the reward state reports it. */
public final class ConnectionInfo {
    public final String sessionId;
    public final long leaseExpiresAtMs;
    public final int heartbeatSeconds;
    public final int leaseSeconds;
    public final long lastSeq;
    public final long acceptedTotalSeconds;
    public final long reservedSeconds;
    public final int billingMultiplier;
    /** "public" or "member". */
    public final String lineTier;
    /** Null when the connection is not tied to a line source. */
    public final Integer sourceId;
    public final long reservedConnectedSeconds;
    public final long accountedAtMs;
    /** "quota" or "full_access". */
    public final String billingMode;
    public final long freeUntilMs;

    /**
     * Stores each argument as given and checks nothing. A null sessionId, lineTier or billingMode,
     * an unexpected tier or mode string, or negative times and counts all pass straight into the
     * fields, so readers must cope with them.
     */
    public ConnectionInfo(String sessionId, long leaseExpiresAtMs, int heartbeatSeconds, int leaseSeconds, long lastSeq,
            long acceptedTotalSeconds, long reservedSeconds, int billingMultiplier, String lineTier, Integer sourceId,
            long reservedConnectedSeconds, long accountedAtMs, String billingMode, long freeUntilMs) {
        this.sessionId = sessionId;
        this.leaseExpiresAtMs = leaseExpiresAtMs;
        this.heartbeatSeconds = heartbeatSeconds;
        this.leaseSeconds = leaseSeconds;
        this.lastSeq = lastSeq;
        this.acceptedTotalSeconds = acceptedTotalSeconds;
        this.reservedSeconds = reservedSeconds;
        this.billingMultiplier = billingMultiplier;
        this.lineTier = lineTier;
        this.sourceId = sourceId;
        this.reservedConnectedSeconds = reservedConnectedSeconds;
        this.accountedAtMs = accountedAtMs;
        this.billingMode = billingMode;
        this.freeUntilMs = freeUntilMs;
    }
}
