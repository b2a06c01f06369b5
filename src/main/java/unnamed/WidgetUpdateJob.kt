/*
 * Two suspending tasks share the constructor's values. updateWidgets runs the widget update on the
 * main dispatcher only while the VPN is not prepared, then finishes the broadcast's pending
 * result. startVpn asks the session manager to start the named server, then runs a controller
 * update on the main dispatcher unless the stop request count equals timestamp.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import com.belvetec.ang.receiver.WidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Widget update and VPN start work; [result] is finished once the widget update is done.
 */
internal class WidgetUpdateJob(
    private val context: Context,
    private val result: BroadcastReceiver.PendingResult,
    private val timestamp: Long,
    private val timeout: Long,
    private val provider: WidgetProvider,
    private val appWidgetManager: AppWidgetManager
) {
    suspend fun updateWidgets() {
        try {
            if (!VpnSessionManager.isVpnPrepared(context)) {
                val mainDispatcher = Dispatchers.Main
                withContext(mainDispatcher) {
                    WidgetUpdateContinuation(timestamp, timeout, provider, context, appWidgetManager, null).invokeSuspend(Unit)
                }
            }
        } finally {
            // Inside finally, so the pending broadcast result is finished even when the check or
            // the update throws or is cancelled.
            result.finish()
        }
    }

    suspend fun startVpn(
        viewModel: VpnController,
        guid: String,
        name: String
    ) {
        try {
            VpnSessionManager.INSTANCE.startVpnForServer(
                viewModel.getApplication<android.app.Application>(),
                name,
                guid,
                StateCheckTask(viewModel, timeout, timestamp, 0)
            )
        } catch (e: Throwable) {
            // A failed dispatch is logged, not rethrown, so the stop-count check below still runs.
            Log.e("Shadowrocket", "Failed to dispatch VPN start", e)
            TextHelpers.logConcat("VPN: start dispatch failed [type=", e.javaClass.simpleName, "]", "LocalDiagnostics")
        }

        // A match skips the controller update.
        if (VpnSessionManager.getStopRequestCount() == timestamp) return

        withContext(Dispatchers.Main) {
            ControllerUpdateBlock(0, timeout, null, viewModel, guid).invokeSuspend(Unit)
        }
    }
}
