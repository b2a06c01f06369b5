package unnamed;

/** Phase of the post-connect web check. */
public enum CheckPhase {
    IDLE,
    CHECKING,
    AVAILABLE,
    PARTIAL,
    FAILED
}
