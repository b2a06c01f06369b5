package unnamed

/** One device this user invited. */
data class InviteeRecord(
    val id: String,
    val rewarded: Boolean,
    val createdAt: Long,
    val rewardedAt: Long?,
    val coins: Int,
)
