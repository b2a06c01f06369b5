/*
 * Records a start or stop, with its name and timestamp, in the session manager on the calling
 * dispatcher. It then refreshes the controller's connection status on the main dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ServiceLaunchCoroutine(
    private val isStart: Boolean,
    private val manager: VpnController,
    private val name: String,
    private val timestamp: Long,
) {
    suspend fun run() {
        if (isStart) {
            VpnSessionManager.recordStart(manager.getApplication(), name, timestamp)
        } else {
            VpnSessionManager.recordStop(manager.getApplication(), name, timestamp)
        }
        withContext(Dispatchers.Main) {
            manager.updateConnectionStatus()
        }
    }
}
