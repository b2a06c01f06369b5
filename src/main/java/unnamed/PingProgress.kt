package unnamed

/** Progress of a ping run: the number of nodes, the last status reached, and the run's state. */
data class PingProgress(
    val total: Int = 0,
    val done: Int = 0,
    val status: StartStatus = StartStatus.IDLE,
)
