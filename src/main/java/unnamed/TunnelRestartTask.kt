/*
 * Restarts the VPN tunnel under the service's tunnel lock, but only for the session that scheduled
 * the restart.
 */
package unnamed

import android.util.Log
import com.belvetec.ang.service.V2RayVpnService
import kotlinx.coroutines.sync.withLock

suspend fun TunnelRestartTask(
    service: V2RayVpnService,
    sessionKey: Long,
    tunnelName: String,
    tunnelHost: String
) {
    service.tunnelLock.withLock {
        // Checking under the lock stops a stale restart from racing a stop or a newer session.
        if (sessionKey == service.sessionId && !service.isDestroyed && !service.isStopping && service.isRunning) {
            service.restartTunnel(tunnelName, tunnelHost)
        } else {
            Log.w("Shadowrocket", "Dropping a tunnel restart for a session that is no longer current")
        }
    }
}
