package unnamed;

/**
 * What a post-connect check is for: the start sequence of the running session, its server guid
 * and the local port the check goes through. Two snapshots are equal when all three are.
 */
public final class VpnStartSnapshot {
    public final long startSequence;
    public final String guid;
    public final int port;

    public VpnStartSnapshot(long startSequence, String guid, int port) {
        this.startSequence = startSequence;
        this.guid = guid;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VpnStartSnapshot)) {
            return false;
        }
        VpnStartSnapshot snapshot = (VpnStartSnapshot) other;
        return this.startSequence == snapshot.startSequence && this.port == snapshot.port
                && this.guid.equals(snapshot.guid);
    }

    @Override
    public int hashCode() {
        return (Long.hashCode(this.startSequence) * 31 + this.guid.hashCode()) * 31 + this.port;
    }

    @Override
    public String toString() {
        return "VpnStartSnapshot(startSequence=" + this.startSequence + ", guid=" + this.guid + ", port=" + this.port + ")";
    }
}
