/*
 * Polls about once a second while the controller still treats this timeout/config pair as the
 * current transaction, and calls onPingTimeout once the tracker shows no activity for that key for
 * 180000 ms. The [state] argument is stored but not read by the loop. If the scope is cancelled or
 * the transaction stops being current, it returns without calling the timeout handler.
 */
package unnamed

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ConnectionPoller(
    private val service: VpnController,
    private val timeoutMs: Long,
    private val configName: String,
    private val state: ConnectionState
) {
    suspend fun run(scope: CoroutineScope) {
        if (!scope.isActive) {
            return
        }
        if (!service.isTransactionCurrent(timeoutMs, configName)) {
            return
        }

        // The first check happens only after one interval, so a timeout is never reported sooner
        // than a second after the call.
        delay(POLL_INTERVAL_MS)

        while (true) {
            val tracker = service.deadlineTracker

            val elapsed = SystemClock.elapsedRealtime()
            // Give up once the tracked state has stayed at [state] for the whole timeout.
            val dominated = tracker.activeKey == TransactionKey(timeoutMs, configName) && elapsed - tracker.lastActivityAt >= TIMEOUT_MS
            if (dominated) {
                break
            }

            if (!scope.isActive) {
                return
            }

            if (!service.isTransactionCurrent(timeoutMs, configName)) {
                return
            }

            delay(POLL_INTERVAL_MS)
        }

        // Reached only through the break above; every other exit path returns first.
        service.onPingTimeout(timeoutMs, configName)
    }

    private companion object {
        const val POLL_INTERVAL_MS = 1000L
        const val TIMEOUT_MS = 180000L
    }
}
