/*
 * Holds two coroutine bodies used from MainActivity. ActivityLaunchTask may load a config and
 * request a start, then always clears the activity's launchJob and refreshes its launch state.
 * ActivityBindTask passes its observer, target and flag to target.execute, together with a new
 * BindCollector.
 */
package unnamed

import android.Manifest
import android.os.Build
import com.belvetec.ang.handler.AppConfigHandler
import com.belvetec.ang.ui.MainActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class ActivityLaunchTask(private val autoStart: Boolean, private val owner: MainActivity, private val data: String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // This branch runs when autoStart is false, or when data is non-null and loadConfig
            // accepts it; with autoStart true and null data, only the finally block runs.
            if (!autoStart || (data != null && owner.loadConfig(data))) {
                // A start is requested only when data equals the selected server and the activity
                // is neither connecting nor connected, so repeated launches do not restart a live
                // connection.
                if (data == AppConfigHandler.getSelectedServer() && owner.canAutoStart && !owner.isConnecting && !owner.isConnected) {
                    owner.isStartRequested = true
                    if (!owner.mainViewModel().hasSelectedServer()) {
                        // The request flag is set first and rolled back here when no server is
                        // selected.
                        owner.isStartRequested = false
                        owner.showMessage("\u8bf7\u5148\u9009\u62e9\u53ef\u7528\u7ebf\u8def").show()
                    } else if (Build.VERSION.SDK_INT >= 33 && owner.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != 0) {
                        owner.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends normally instead of being reported
            // through handleError.
            throw e
        } catch (e: Exception) {
            owner.handleError(e, true)
        } finally {
            // This runs on every exit, including cancellation, so the activity never keeps a
            // finished job as its launchJob.
            owner.launchJob = null
            owner.updateLaunchState()
        }
    }
}

class ActivityBindTask(private val observer: ActivityObserver, private val target: ActivityTarget, private val autoStart: Boolean) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The collector gets the same observer, target and autoStart, with null as its first
        // argument.
        return target.execute(autoStart, BindCollector(null, observer, target, autoStart))
    }
}
