package unnamed;

import java.util.Objects;

/**
 * A start request of the VPN for one server: the start sequence it was made under, the server
 * guid, and the time a forced request was made (0 otherwise), so a forced request never equals
 * an earlier one.
 */
public final class ServerProfile {
    public final long startSequence;
    public final String guid;
    /** The guid, as callers name it. */
    public final String uuid;
    /** The guid, as callers name it. */
    public final String config;
    public final long requestedAt;

    public ServerProfile() {
        this(0L, "", 0L);
    }

    public ServerProfile(long startSequence, String guid) {
        this(startSequence, guid, 0L);
    }

    public ServerProfile(long startSequence, String guid, long requestedAt) {
        this.startSequence = startSequence;
        this.guid = guid;
        this.uuid = guid;
        this.config = guid;
        this.requestedAt = requestedAt;
    }

    public long getStartSequence() { return startSequence; }
    public String getGuid() { return guid; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ServerProfile)) return false;
        ServerProfile profile = (ServerProfile) other;
        return startSequence == profile.startSequence && requestedAt == profile.requestedAt
                && Objects.equals(guid, profile.guid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startSequence, guid, requestedAt);
    }

    @Override
    public String toString() {
        return "ServerProfile(startSequence=" + startSequence + ", guid=" + guid + ", requestedAt=" + requestedAt + ")";
    }
}
