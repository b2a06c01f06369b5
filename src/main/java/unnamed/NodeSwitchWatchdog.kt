package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import unnamed.VpnSessionManager as TransactionClock

private suspend fun MainViewModel.nodeSwitchWatchdog(
        startedAt: Long,
        token: String,
        generation: Long,
        lifecycleGeneration: Long
    ) {
        // Wait until the scheduled start time, never a negative delay
        delay((startedAt - System.currentTimeMillis()).coerceAtLeast(0L))
        // Give up if another transaction replaced this one while waiting.
        if (getTransactionState() != ConnectionState.NODE_SWITCH_READY_TO_START ||
            getTransactionToken() != token ||
            transactionGeneration != generation
        ) {
            return
        }
        // A changed lifecycle generation makes this switch stale, so the transaction is cleared.
        if (TransactionClock.currentGeneration() != lifecycleGeneration) {
            resetTransactionLocked()
            RocketHelper.sendBroadcastMessage(application, "com.benben.tuopeng.rocket.action.service", 1, "", null)
            return
        }
        transactionStore.save("NODE_SWITCH_STARTING", "vpn_transaction")
        transactionStore.save(System.currentTimeMillis() + 25_000L, "vpn_transaction_deadline")
        uiState.publish(currentUiState())
        // Capture these before the IO call so later checks detect changes made meanwhile.
        val target = targetGuid
        val compensationToken = startToken
        withContext(Dispatchers.IO) {
            performNodeSwitchStart(generation, lifecycleGeneration, target, compensationToken)
        }
        // State may change while the start runs, so everything is re-checked.
        if (getTransactionState() != ConnectionState.NODE_SWITCH_STARTING ||
            getTransactionToken() != token ||
            transactionGeneration != generation ||
            startToken != compensationToken ||
            targetGuid != target
        ) {
            return
        }
        if (TransactionClock.currentGeneration() != lifecycleGeneration) {
            // Stop whatever this start launched, matched by its token.
            stopServiceIfStarting(generation, compensationToken)
            return
        }
        scheduleStartWatchdog()
    }
