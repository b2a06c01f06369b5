package unnamed

/** The state of a ping run of the server list. */
enum class StartStatus {
    IDLE,
    RUNNING,
    FAILED,
}
