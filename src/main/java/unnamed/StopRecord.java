package unnamed;

/**
 * A stop outcome found in storage: the token (guid) it belongs to and its sequence.
 */
public final class StopRecord {
    public final String guid;
    public final long sequence;

    public StopRecord(String guid, long sequence) {
        this.guid = guid;
        this.sequence = sequence;
    }
}
