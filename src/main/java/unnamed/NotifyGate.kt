package unnamed

/** Lets one status message through per session; once closed, none. */
class NotifyGate {
    @Volatile var notifiedAtMs = -1L
        private set
    private var closed = false

    @Synchronized
    fun shouldNotify(nowMs: Long): Boolean {
        if (closed || notifiedAtMs >= 0) return false
        notifiedAtMs = nowMs
        return true
    }

    @Synchronized
    fun close() {
        closed = true
    }
}
