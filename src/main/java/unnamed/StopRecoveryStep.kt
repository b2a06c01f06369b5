package unnamed

/** The step VpnController takes when a stop has not finished by its deadline. */
enum class StopRecoveryStep {
    RETRY_STOP,
    FORCE_RECOVER,
    RECHECK_FORCED_RECOVERY,
}
