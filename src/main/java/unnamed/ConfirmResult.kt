package unnamed

/** The server's answer to confirming a prepared reward: its status and the new reward state. */
class ConfirmResult(
    val status: String,
    val config: RewardConfig,
)
