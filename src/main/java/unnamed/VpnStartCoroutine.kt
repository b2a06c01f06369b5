/*
 * Starts the VPN core for V2RayVpnService once the application reports it is ready, making every
 * decision under lockCoreOperation so concurrent starts run one at a time. If daemonWatchdog is
 * set or the app is not ready, the failure is reported and this start id is stopped. Otherwise the
 * core starts and a new daemon job runs trackTables.
 */
package unnamed

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.AngApplication
import com.belvetec.ang.service.V2RayVpnService
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlin.math.max

/** Starts the core under the core-operation lock, or stops the service when it cannot start. */

public suspend fun V2RayVpnService.strongStartService(
  host: String,
  name: String,
  delayTime: Long,
  startId: Int,
  trustCoreStart: Long?,
  trustArgument: Map<String,Any>?
)
{
  // This is awaited before taking the lock, so a slow readiness check does not hold up other core
  // operations.
  val isReady = (application as AngApplication).awaitReady().passed
  lockCoreOperation.withLock {
    if (daemonWatchdog) {
      val shouldShow = !host.isBlank() && !name.isBlank()
      if (shouldShow) {
        VpnSessionManager.persistAndReportFailure(applicationContext, getString(R.string.toast_services_failure), host, name)
      }
      stopSelf(startId)
      return
    }

    // Keeps the highest start id seen; if ids 3 and then 2 arrive, it stays 3.
    lastStartId = max(lastStartId, startId)

    if (!isReady) {
      userMessage = VpnSessionManager.INSTANCE.stopAndReport(this,getString(R.string.toast_services_failure), host, name)
      reason = userMessage
      stopSelf(startId)
      return
    } else {
      startCoreService(host, name, delayTime, startId, trustCoreStart, trustArgument)
      // Replace any previous daemon job with a new one.
      daemonJob?.cancel()
      daemonJob = serviceScope.launch {
        trackTables()
      }
    }
  }
}
