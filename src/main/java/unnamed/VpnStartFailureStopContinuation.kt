/*
 * Handles a stop after a failed VPN start while holding controlMutex. A controlled stop on a
 * service without the session claim only stops the VPN locally. A stop whose action is no longer
 * pending, or whose snapshot or session id is not current, is dropped. The owner stops with a
 * report.
 */
package unnamed

import android.util.Log
import com.belvetec.ang.service.V2RayVpnService
import kotlinx.coroutines.sync.withLock

internal suspend fun V2RayVpnService.runVpnStartFailureStop(
    controlAction: String,
    controlSnapshot: RestartSession?,
    sequence: Long?,
    sessionId: Long?,
    reason: String?
) {
    controlMutex.withLock {
        if ((controlAction.isNotBlank() || controlSnapshot != null) &&
            !VpnSessionManager.isClaimedBy(this@runVpnStartFailureStop)
        ) {
            stopVpn(false)
            return@withLock
        }
        if (controlAction.isNotBlank() && !VpnSessionManager.isStopPending(controlAction, sequence)) return@withLock
        if (controlSnapshot != null && !VpnSessionManager.isCurrentSnapshot(controlSnapshot)) return@withLock
        if (sessionId != null && sessionId != currentSessionId) {
            Log.w("Shadowrocket", "Dropping a start-failure stop: a newer start began another session")
            return@withLock
        }
        if (VpnSessionManager.serviceHolder.isOwner(this@runVpnStartFailureStop)) {
            // With no sequence passed, the snapshot's sequence is used instead.
            stopWithReport(true, reason, sequence ?: controlSnapshot?.sequence)
        } else stopVpn(false)
    }
}
