package unnamed

/** Runs one web check through the session's local port with the checker's prober. */
@Suppress("UNCHECKED_CAST")
suspend fun NetworkChecker.check(port: Int): ProxyResult =
    (prober as suspend (Int) -> ProxyResult)(port)

/**
 * The status a finished check publishes: AVAILABLE with the response time when every fetch passed,
 * PARTIAL when only some did and FAILED when none did. The detail names each failed fetch with its
 * reason.
 */
fun applyResult(status: VpnCheckStatus, result: ProxyResult): VpnCheckStatus {
    val passed = result.results.filter { it.reason == null }
    val failed = result.results.filter { it.reason != null }
    val phase = when {
        passed.isNotEmpty() && failed.isEmpty() -> CheckPhase.AVAILABLE
        passed.isNotEmpty() -> CheckPhase.PARTIAL
        else -> CheckPhase.FAILED
    }
    val detail = failed.joinToString("；") { ResultMapper(8).invoke(it) as String }
    val elapsed = if (phase == CheckPhase.AVAILABLE) passed.mapNotNull { it.latencyMs }.maxOrNull() else null
    return VpnCheckStatus(status.guid, status.start, status.check, phase, detail, elapsed)
}
