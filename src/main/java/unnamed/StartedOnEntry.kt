package unnamed

/**
 * The deadline of a preparation, whose clock starts when the flow entered the round (startNow),
 * not at the server's createdAt: ttlMs after startNow, measured with nowProvider.
 */
class StartedOnEntry(
    val ttlMs: Long,
    val createdAt: Long,
    val startNow: Long,
    val defaultBudgetMs: Long,
    val nowProvider: () -> Long,
) {
    /** Milliseconds left before the deadline, never below 0. */
    fun remainingMs(): Long = (ttlMs - (nowProvider() - startNow)).coerceAtLeast(0L)
}
