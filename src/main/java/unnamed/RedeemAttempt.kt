package unnamed

/** One coin exchange as sent: its request id and the quote (tier, coins, seconds) it was sent with. */
data class RedeemAttempt(val requestId: String, val quote: TierRequest)
