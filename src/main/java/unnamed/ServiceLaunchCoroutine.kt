package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.VpnSessionManager as TransactionClock
import unnamed.VpnController as ConnectionViewModel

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
            TransactionClock.recordStart(manager.getApplication(), name, timestamp)
        } else {
            TransactionClock.recordStop(manager.getApplication(), name, timestamp)
        }
        withContext(Dispatchers.Main) {
            manager.updateConnectionStatus()
        }
    }
}
