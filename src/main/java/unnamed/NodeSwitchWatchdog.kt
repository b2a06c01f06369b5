/*
 * Starts a scheduled node switch once its start time arrives. It moves the transaction from
 * ready-to-start to starting and begins the VPN start on the IO dispatcher. State, token and
 * generation are checked both before and after that start, so a transaction replaced in the
 * meantime is left untouched. The start watchdog is armed only if every check passes.
 */
package unnamed

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun VpnController.nodeSwitchWatchdog(
        startedAt: Long,
        token: String,
        generation: Long,
        lifecycleGeneration: Long
    ) {
        // Wait until the scheduled start time, never a negative delay
        delay((startedAt - System.currentTimeMillis()).coerceAtLeast(0L))
        // The state, token or generation changed during the delay, so a newer transaction owns the
        // switch and this one quits.
        if (getTransactionState() != ConnectionState.NODE_SWITCH_READY_TO_START ||
            getTransactionToken() != token ||
            transactionGeneration != generation
        ) {
            return
        }
        // The session epoch moved before anything started. The transaction is reset and the
        // service is notified, and there is nothing to undo.
        if (VpnSessionManager.currentEpoch() != lifecycleGeneration) {
            resetTransaction()
            RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
            return
        }
        transactionStore["vpn_transaction"] = "NODE_SWITCH_STARTING"
        // The deadline is 25 s from now: for example, a start at 1000 ms gives 26000.
        transactionStore["vpn_transaction_deadline"] = System.currentTimeMillis() + 25_000L
        updateConnectionStatus()
        val target = getTargetGuid()
        // Captured before the IO call, so the check after it can tell whether the start token was
        // replaced.
        val compensationToken = getStartToken()
        withContext(Dispatchers.IO) {
            VpnSessionManager.beginStart(getApplication<Application>(), target, compensationToken, generation, lifecycleGeneration)
        }
        if (getTransactionState() != ConnectionState.NODE_SWITCH_STARTING ||
            getTransactionToken() != token ||
            transactionGeneration != generation ||
            getStartToken() != compensationToken ||
            getTargetGuid() != target
        ) {
            return
        }
        if (VpnSessionManager.currentEpoch() != lifecycleGeneration) {
            // The epoch moved while starting, so the session begun under compensationToken is
            // stopped.
            VpnSessionManager.stopVpnFor(getApplication<Application>(), compensationToken, null, 0)
            return
        }
        scheduleStartWatchdog()
    }
