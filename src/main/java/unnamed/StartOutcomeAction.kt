package unnamed

/** What VpnController does with the recorded start result once a start deadline passes. */
enum class StartOutcomeAction {
    WAIT_FOR_OUTCOME,
    APPLY_FAILURE,
    WAIT_FOR_LIVE_RUNNING_PROOF,
}
