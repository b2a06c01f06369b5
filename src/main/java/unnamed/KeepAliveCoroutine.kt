package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun VpnController.pollVpnConnection() {
    checkVpnState()
}

private suspend fun VpnController.startStatusPolling() {
    // Runs the status update on the main dispatcher, whatever the caller's context.
    withContext(Dispatchers.Main) {
        updateConnectionStatus()
    }
}

/** The keep-alive coroutine body: checks the VPN connection state once. */
internal suspend fun KeepAliveCoroutine(owner: VpnController) = owner.pollVpnConnection()
