/*
 * Runs a status check on the IO dispatcher, then posts the result to vpnReadyState only if no
 * newer event, transaction, start or stop happened meanwhile and the server still runs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VpnStatusCheck(
    owner: VpnController,
    pipeId: Long,
    generation: Long,
    sequence: Long,
    stopCount: Long,
    serverName: String,
) {
    @Suppress("UNCHECKED_CAST")
    val success = withContext(Dispatchers.IO, ViewModelCoroutine(owner, null, 1) as suspend CoroutineScope.() -> Boolean)

    if (owner.eventSequence != pipeId || owner.transactionGeneration != generation) return
    if (VpnSessionManager.latestSequence() != sequence || VpnSessionManager.getStopRequestCount() != stopCount || owner.isTransactionActive() || !VpnSessionManager.isRunningForServer(serverName)) return

    // Starting flags are cleared only on success, but a failure is still posted.
    if (success) {
        VpnSessionManager.clearStartingFlags()
    }

    owner.vpnReadyState.postValue(success)
}
