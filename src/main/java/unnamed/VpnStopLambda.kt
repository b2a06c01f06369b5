/*
 * Stops or restarts the VPN service while holding the service's mutex, so a stop and a restart
 * never run at the same time. Index 0 tears the session down, and any other index restarts it with
 * the last config and mode.
 */
package unnamed

import com.belvetec.ang.service.V2RayVpnService
import kotlinx.coroutines.sync.withLock

class VpnStopLambda(val stopReconnectMonitor: V2RayVpnService) {
    suspend operator fun invoke(index: Int) {
        stopReconnectMonitor.mutex.withLock {
            when (index) {
                0 -> {
                    // The full VPN is stopped only if this service holds the session; otherwise
                    // only the core is stopped.
                    if (VpnSessionManager.isClaimedBy(stopReconnectMonitor)) {
                        stopReconnectMonitor.stopVpn(false)
                    } else {
                        stopReconnectMonitor.stopCore(false)
                    }
                    VpnSessionManager.INSTANCE.detachService(stopReconnectMonitor)
                    stopReconnectMonitor.started = false
                    stopReconnectMonitor.connected = false
                }
                else -> (stopReconnectMonitor.startVpn(stopReconnectMonitor.lastConfig, stopReconnectMonitor.lastMode, true))
            }
        }
    }
}
