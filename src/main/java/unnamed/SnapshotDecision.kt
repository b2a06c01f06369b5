package unnamed

/** Whether a server list read is published or read again because a newer snapshot began. */
enum class SnapshotDecision {
    PUBLISH,
    READ_AGAIN,
}
