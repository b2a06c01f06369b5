/*
 * Handles one start request of the proxy-only service. It waits for the application to be ready,
 * then, under the service's state lock, does one of three things: ends the start on an
 * already-stopped service, records a failed start, or starts the proxy.
 */
package unnamed

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.AngApplication
import com.belvetec.ang.service.V2RayProxyOnlyService
import kotlinx.coroutines.sync.withLock

internal class ProxyServiceStopCoroutine(
    private val service: V2RayProxyOnlyService,
    private val title: String,
    private val message: String,
    private val startId: Int,
    private val delayMillis: Long,
) {
    suspend fun run() {
        val app = service.application as AngApplication
        // Readiness is awaited before the lock is taken, so the lock is not held during the wait.
        val ready = app.awaitReady().passed
        service.stateLock.withLock {
            if (service.stopped) {
                // A failure is reported only when both the title and the message have text.
                if (!title.isBlank() && !message.isBlank()) {
                    VpnSessionManager.persistAndReportFailure(
                        service.applicationContext,
                        service.getString(R.string.toast_services_failure),
                        title,
                        message,
                    )
                }
                service.stopSelf(startId)
                return
            }

            // lastStartId keeps the highest start id seen: with 5 stored and 3 arriving, it stays
            // 5.
            service.lastStartId = maxOf(service.lastStartId, startId)
            if (!ready) {
                service.startFailed = VpnSessionManager.INSTANCE.stopAndReport(
                    service,
                    service.getString(R.string.toast_services_failure),
                    title,
                    message,
                )
                // The failure report's result marks the service stopped before this start is
                // stopped, as the service's own failed start does.
                service.stopped = service.startFailed
                service.stopSelf(startId)
                return
            }
            V2RayProxyOnlyService.startProxy(service, title, message, delayMillis, startId)
        }
    }
}
