/*
 * Decides whether to finish the service while holding its state lock for the whole check. It tears
 * the service down when the session manager no longer claims it. It returns without finishing when
 * a non-blank tag has no pending stop or when the given session snapshot is not current.
 */
package unnamed

import com.belvetec.ang.service.V2RayProxyOnlyService

class ServiceStartCheckCoroutine(
    private val service: V2RayProxyOnlyService,
    private val tag: String,
    private val since: Long?,
    private val stats: RestartSession?,
) {
    suspend fun run() {
        val m = service.stateLock
        val owner = service
        m.lock()
        try {
            if (!VpnSessionManager.isClaimedBy(owner)) {
                owner.tearDown(owner.lastStartId)
                return
            }
            if (!tag.isBlank() && !VpnSessionManager.isStopPending(tag, since)) return
            if (stats != null && !VpnSessionManager.isCurrentSnapshot(stats)) return
            // Without an explicit start time, fall back to the session's own.
            val restartSince = since ?: stats?.startSequence
            V2RayProxyOnlyService.finishService(owner, null, restartSince, 1)
        } finally {
            m.unlock()
        }
    }
}
