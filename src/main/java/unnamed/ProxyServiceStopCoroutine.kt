package unnamed

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.AngApplication
import com.belvetec.ang.service.V2RayProxyOnlyService
import kotlinx.coroutines.sync.withLock
import unnamed.VpnSessionManager as TransactionClock

internal class ProxyServiceStopCoroutine(
    private val service: V2RayProxyOnlyService,
    private val title: String,
    private val message: String,
    private val startId: Int,
    private val delayMillis: Long,
) {
    suspend fun run() {
        val app = service.application as AngApplication
        // Core init is awaited before stateLock is taken, so a slow init never holds the lock.
        val ready = app.awaitReady().passed
        service.stateLock.withLock {
            // A stop request made while waiting wins. A failure notice is posted only when both
            // title and message are non-blank.
            if (service.stopRequested) {
                if (!title.isBlank() && !message.isBlank()) {
                    TransactionClock.notifyFailure(
                        service.applicationContext,
                        service.getString(R.string.toast_services_failure),
                        title,
                        message,
                    )
                }
                service.stopSelf(startId)
                return
            }

            // lastStartId only ever grows, so an older start id never replaces a newer one.
            service.lastStartId = maxOf(service.lastStartId, startId)
            if (!ready) {
                service.failureNotification = TransactionClock.buildFailureNotification(
                    service,
                    service.getString(R.string.toast_services_failure),
                    title,
                    message,
                )
                // The failure notice becomes the current notification before this start is
                // stopped.
                service.currentNotification = service.failureNotification
                service.stopSelf(startId)
                return
            }
            service.launchProxy(title, message, delayMillis, startId)
        }
    }
}
