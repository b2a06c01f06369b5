package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.VpnSessionManager as TransactionClock

private class ServiceLaunchCoroutine(
    private val isStart: Boolean,
    private val manager: ConnectionViewModel,
    private val name: String,
    private val timestamp: Long,
) {
    suspend fun run() {
        // The start or stop is recorded with its timestamp on the caller's context first.
        // SuspendAction then runs on the main thread.
        if (isStart) {
            TransactionClock.recordStart(manager.application, name, timestamp)
        } else {
            TransactionClock.recordStop(manager.application, name, timestamp)
        }
        withContext(Dispatchers.Main) {
            SuspendAction(manager, name, 12).run()
        }
    }
}
