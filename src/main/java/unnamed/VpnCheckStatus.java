package unnamed;

/**
 * Result of the post-connect web check for one connection: the server guid, the start sequence,
 * the check sequence, its phase, a detail message and the measured response time in ms (null if
 * none).
 */
public final class VpnCheckStatus {
    public final String guid;
    public final long start;
    public final long check;
    public final CheckPhase phase;
    public final String detail;
    public final Long elapsed;

    public VpnCheckStatus(String guid, long start, long check, CheckPhase phase, String detail, Long elapsed) {
        this.guid = guid;
        this.start = start;
        this.check = check;
        this.phase = phase;
        this.detail = detail;
        this.elapsed = elapsed;
    }
}
