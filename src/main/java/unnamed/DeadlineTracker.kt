package unnamed

/** The attempt whose deadline VpnController follows, and the last time that attempt showed activity. */
class DeadlineTracker {
    var activeKey: TransactionKey? = null
    var lastActivityAt: Long = 0L
}
