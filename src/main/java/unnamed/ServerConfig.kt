package unnamed

/**
 * A snapshot of the selected server taken under VpnController's counters: the server guid, the
 * transaction generation, the clock's stop sequence and epoch, and the event sequence. Any change
 * of a counter makes the snapshot stale.
 */
class ServerConfig(
    val guid: String,
    val generation: Long,
    val sequence: Long,
    val epoch: Long,
    val eventSequence: Long,
) {
    /** The guid, as callers name it. */
    val id: String get() = guid
}
