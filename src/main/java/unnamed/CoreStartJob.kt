/*
 * Starts the proxy core for one of three service setups and then decides, under the owning
 * service's lock, whether to keep, report or stop that service. Each start call is wrapped so that
 * any exception is logged and becomes a false result, which means the locked section still runs.
 * Inside the lock, each path first checks that VpnSessionManager still names this service as
 * claimant, and then that the service is not already shutting down.
 */
package unnamed

import android.app.Service
import android.util.Log
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.service.V2RayProxyOnlyService
import com.belvetec.ang.service.V2RayVpnService
import kotlinx.coroutines.sync.withLock

class CoreStartJob(
    private val kind: Int,
    private val owner: Service,
    private val configPath: String,
    private val configName: String,
    private val delayMillis: Long,
    private val startCode: Int
) {
    suspend fun run() {
        // Kind 0 starts on the service's existing TUN descriptor, and 1 starts through the VPN
        // service without one. Any other value is proxy-only. Each branch casts owner, which
        // throws ClassCastException if it is not the expected service class.
        when (kind) {
            0 -> runXrayTun()
            1 -> runVpnService()
            else -> runProxyOnly()
        }
    }

    private suspend fun runXrayTun() {
        val service = owner as V2RayVpnService
        val result = try {
            val fd = service.mInterface
            VpnSessionManager.INSTANCE.startCore(
                service,
                fd,
                configPath,
                configName,
                delayMillis
            )
        } catch (e: Exception) {
            Log.e("Shadowrocket", "Failed to start core with Xray TUN", e)
            TextHelpers.logConcat(
                "VPN: startCoreLoop with Xray TUN crashed [type=",
                e.javaClass.simpleName,
                "]",
                "LocalDiagnostics"
            )
            false
        }
        // The lock is taken only after the start call returns, so the service may have changed
        // state meanwhile; the checks below see its state as it is now.
        service.mutex.withLock {
            // If another instance now holds the claim, this one aborts with this job's startCode
            // instead of acting on the shared core.
            if (!VpnSessionManager.isClaimedBy(service)) {
                service.abort(startCode)
                return
            }
            // A stopping or destroyed service gets neither a failure message nor a TUN start.
            if (service.stopping || service.destroyed) {
                return
            }
            // A true result still fails if the core is not running afterward.
            if (!result || !VpnSessionManager.isCoreRunning()) {
                V2RayVpnService.stopWithMessage(
                    service,
                    true,
                    service.getString(R.string.toast_services_failure),
                    4
                )
                return
            }
            // The TUN side starts with the service's own tunStartCode, not this job's startCode.
            // Its failure is only reported; this job does not stop the service.
            if (!service.startTunCore(
                    service.tunStartCode,
                    configPath,
                    configName
                )
            ) {
                service.reportError(
                    service.getString(R.string.toast_services_failure),
                    null,
                    ServiceError.VPN_INTERFACE_UNAVAILABLE,
                    service.tunStartCode
                )
            }
        }
    }

    private suspend fun runVpnService() {
        val service = owner as V2RayVpnService
        val result = try {
            VpnSessionManager.startCore(service, configPath, configName, delayMillis)
        } catch (e: Exception) {
            Log.e("Shadowrocket", "Failed to start core from VPN service", e)
            TextHelpers.logConcat(
                "VPN: startCoreLoop crashed [type=",
                e.javaClass.simpleName,
                "]",
                "LocalDiagnostics"
            )
            false
        }
        service.mutex.withLock {
            if (!VpnSessionManager.isClaimedBy(service)) {
                service.abort(startCode)
                return
            }
            if (service.stopping || service.destroyed) {
                return
            }
            // Unlike the TUN path, core liveness is not checked here. Because of short-circuiting,
            // startOnNode runs only after a successful start, and either failure stops the
            // service.
            if (!result || !service.startOnNode(configPath, configName, true)) {
                V2RayVpnService.stopWithMessage(
                    service,
                    true,
                    service.getString(R.string.toast_services_failure),
                    4
                )
            }
        }
    }

    private suspend fun runProxyOnly() {
        val service = owner as V2RayProxyOnlyService
        val success = try {
            VpnSessionManager.startCore(service, configPath, configName, delayMillis)
        } catch (e: Exception) {
            Log.e("Shadowrocket", "Failed to start core from proxy-only service", e)
            TextHelpers.logConcat(
                "Proxy-only: startCoreLoop crashed [type=",
                e.javaClass.simpleName,
                "]",
                "LocalDiagnostics"
            )
            false
        }
        // The proxy-only service uses stateLock, its stopped flag and tearDown in place of the VPN
        // service's mutex, flags and abort.
        service.stateLock.withLock {
            if (!VpnSessionManager.isClaimedBy(service)) {
                service.tearDown(startCode)
                return
            }
            if (service.stopped) {
                return
            }
            if (!success || !VpnSessionManager.isCoreRunning()) {
                V2RayProxyOnlyService.finishService(
                    service,
                    service.getString(R.string.toast_services_failure),
                    null,
                    2
                )
                return
            }
            // The start counts as accepted if confirmStart succeeds. It also counts if this
            // service still owns serviceHolder and the recorded outcome for the same path and name
            // is SUCCESS. In either case startFailed is set and the profile name is reported.
            if (VpnSessionManager.INSTANCE.confirmStart(service, configPath, configName)) {
                service.startFailed = true
                V2RayProxyOnlyService.reportProfile(service, configName)
            } else if (VpnSessionManager.serviceHolder.isOwner(service) &&
                VpnSessionManager.getStartOutcome(configPath, configName) == StartResult.SUCCESS) {
                service.startFailed = true
                V2RayProxyOnlyService.reportProfile(service, configName)
            } else {
                // Neither confirmation held, so the service finishes with the failure toast.
                V2RayProxyOnlyService.finishService(
                    service,
                    service.getString(R.string.toast_services_failure),
                    null,
                    2
                )
            }
        }
    }
}
