package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.VpnSessionManager as TransactionClock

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

    // If the owner moved to another pipe or transaction while the check ran, the result is stale
    // and is dropped.
    if (owner.eventSequence != pipeId || owner.transactionGeneration != generation) return
    if (TransactionClock.latestSequence() != sequence || TransactionClock.getStopRequestCount() != stopCount || owner.isTransactionActive() || !TransactionClock.isRunningForServer(serverName)) return

    if (success) {
        TransactionClock.clearStartingFlags()
    }

    owner.vpnReadyState.postValue(success)
}
