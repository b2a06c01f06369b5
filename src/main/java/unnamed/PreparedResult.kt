package unnamed

/**
 * The server's answer to preparing a rewarded ad: its status ("prepared", "expired", "canceled"
 * or another), the reward state, when it was created and how long it stays valid.
 */
class PreparedResult(
    val status: String,
    val config: RewardConfig,
    val createdAt: Long,
    val ttlMs: Long,
)
