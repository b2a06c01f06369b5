/*
 * Waits until an absolute deadline, then applies a stop intent on the controller. It does so only
 * if the controller's state, token and generation still match the values given at construction;
 * otherwise the wait is stale and nothing happens.
 */
package unnamed

import kotlinx.coroutines.delay

private class DelayedStopCoroutine(
    private val deadline: Long,
    private val manager: VpnController,
    private val expectedState: ConnectionState,
    private val expectedId: String,
    private val expectedSession: Long,
) {
    suspend fun run() {
        val remainingDelay = deadline - System.currentTimeMillis()
        // A deadline already passed gives a negative remainder, clamped to 0. For example,
        // deadline 900 at time 1000 resumes at once.
        delay(remainingDelay.coerceAtLeast(0L))

        if (manager.getTransactionState() != expectedState ||
            manager.getTransactionToken() != expectedId ||
            manager.transactionGeneration != expectedSession
        ) {
            return
        }
        when (expectedState) {
            ConnectionState.DIRECT_START_TIMEOUT_STOPPING,
            ConnectionState.EXPLICIT_STOP,
            ConnectionState.NODE_SWITCH_STOPPING,
            ConnectionState.START_TIMEOUT_STOPPING,
                -> {
                manager.applyStopIntent(expectedId)
            }

            else -> Unit
        }
    }
}
