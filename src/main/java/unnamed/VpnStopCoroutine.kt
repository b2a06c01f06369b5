package unnamed

import android.util.Log
import com.belvetec.ang.service.QSTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VpnController.confirmVpnStop(expectedVpnId: Long, expectedStartTime: Long, expectedToken: Long, tag: String) {
    val configInactive = withContext(Dispatchers.IO) { isStopConfirmed(tag, expectedToken, expectedStartTime) }
    // The stop is applied only if the config check passed, all three expected values still match
    // and no transaction is active. Any mismatch means a newer start or stop has happened.
    if (!configInactive || eventSequence != expectedVpnId ||
        transactionGeneration != expectedStartTime ||
        VpnSessionManager.latestSequence() != expectedToken || isTransactionActive()
    ) {
        Log.w("Shadowrocket", "Ignoring stale VPN stop confirmation")
        return
    }
    vpnReadyState.value = false
}

/**
 * A stop with a token is confirmed by its recorded outcome. A stop without one (notification, widget, tile, Tasker,
 * shortcut, quota) is confirmed once the VPN no longer runs, as the key-12 check reads it; that its sequence and
 * generation are still current, confirmVpnStop checks right after.
 */
@Suppress("UNUSED_PARAMETER")
private fun VpnController.isStopConfirmed(tag: String, sequence: Long, generation: Long): Boolean =
    if (tag.isNotBlank()) VpnSessionManager.isStopConfirmed(tag)
    else !VpnSessionManager.isVpnPrepared(getApplication<android.app.Application>())

internal suspend fun QSTileService.syncTileAfterVpnStop(expectedVpnId: Long, expectedStartTime: Long, expectedToken: Long, tag: String) {
    // The running state is read before switching to the main thread.
    val vpnRunning = VpnSessionManager.isRunningForServer("")
    withContext(Dispatchers.Main) {
        updateTileAfterStop(expectedVpnId, expectedStartTime, expectedToken, tag, vpnRunning)
    }
}
