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

    /**
     * The rewarded ad may still be shown: more than the 390,000 ms runRewardFlow holds back for
     * watching and confirming are left.
     */
    fun canShow(): Boolean = remainingMs() > 390_000L

    /** Time the ad may take to load: the budget (60,000..300,000 ms) within what is left after the held-back part. */
    fun loadTimeoutMillis(): Long = minOf(defaultBudgetMs.coerceIn(60_000L, 300_000L), (remainingMs() - 390_000L).coerceAtLeast(0L))
}
