package unnamed

/**
 * The server's lease on one welfare connection. Times are SystemClock.elapsedRealtime() values;
 * [deadline] is when the lease runs out locally unless a heartbeat renews it.
 */
class RocketLease(val leaseId: String, val startedAtMs: Long, val quotaMs: Long) {
    @Volatile var deadline = 0L

    /** The last heartbeat sequence number the server accepted. */
    @Volatile private var ackedSeq = 0L

    fun heartbeatReport(nowMs: Long, requestId: String) =
        UsageReport(requestId, leaseId, ackedSeq + 1, connectedSeconds(nowMs), false)

    fun acknowledge(report: UsageReport) {
        ackedSeq = report.seq
    }

    fun finalReport(endedAtMs: Long, requestId: String) =
        UsageReport(requestId, leaseId, ackedSeq + 1, connectedSeconds(endedAtMs), true)

    private fun connectedSeconds(atMs: Long) = ((atMs - startedAtMs) / 1000L).coerceAtLeast(0L)
}
