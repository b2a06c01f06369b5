package unnamed;

/**
 * A start operation found in storage: its token, server guid and sequence.
 */
public final class StartRecord {
    public final String token;
    public final String serverGuid;
    public final long sequence;

    public StartRecord(String token, String serverGuid, long sequence) {
        this.token = token;
        this.serverGuid = serverGuid;
        this.sequence = sequence;
    }
}
