package unnamed

/** Elapsed-realtime stamps of recent failures of one request, the last [limit] kept. */
class FailureLog(private val limit: Int = 10) {
    private val stamps = ArrayDeque<Long>()

    @Synchronized
    fun record(elapsedRealtime: Long) {
        stamps.addLast(elapsedRealtime)
        while (stamps.size > limit) stamps.removeFirst()
    }

    /** Failures since [sinceElapsed]. */
    @Synchronized
    fun countSince(sinceElapsed: Long): Int = stamps.count { it >= sinceElapsed }
}
