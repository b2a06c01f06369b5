package unnamed

/** The invitation state of this device as the invitation service reports it (all times ms). */
data class InvitationInfo(
    val serverTimeMillis: Long,
    val enabled: Boolean,
    val revision: String,
    /** This device's own invitation code; empty while invitations are off. */
    val code: String,
    val shareUrl: String,
    val coinName: String,
    val inviterCoins: Int,
    val inviteeCoins: Int,
    val description: String,
    val canBind: Boolean,
    val rejectionReason: String,
    val bindUntilMillis: Long?,
    /** "none", "pending" or "rewarded". */
    val status: String,
    val inviterCode: String,
    val inviterRewardCoins: Int,
    val requirement: String,
    val invited: Int,
    val pending: Int,
    val rewarded: Int,
    val earnedCoins: Int,
    val records: List<InviteeRecord>,
    val settlementNotice: String,
) {
    /** An inviter code may be bound: invitations are on, none is bound yet, and the bind window is open at [nowMillis] (server time). */
    fun allowsBinding(nowMillis: Long): Boolean =
        enabled && canBind && status == "none" && (bindUntilMillis == null || nowMillis < bindUntilMillis)
}
