/*
 * Handles one server's result in a start or auto-switch run. Calls whose profileId, serverName or
 * checkedVersion no longer match the view model's current transaction are dropped. A newly checked
 * server is added to failedNodeIds and progress is published. A positive delay records the ping
 * outcome and clears probe state. Only on launch with no delay is the next server looked up on IO
 * and, if the run is still current, started or reported as the last one.
 */
package unnamed

import android.app.Application
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.handler.AppConfigHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Records the outcome for one server of an auto-switch run and, on launch, moves on to the next server
suspend fun autoSwitch(
    isAutoSwitch: Boolean,
    viewModel: VpnController,
    profileId: Long,
    serverName: String,
    serverIndex: Int,
    serverKey: String,
    nextServerKey: String,
    server: ServerProfile?,
    checkedVersion: Long?,
    delayMillis: Long,
    isLaunch: Boolean
) {
    if (isAutoSwitch && !viewModel.isTransactionCurrent(profileId, serverName)) {
        return
    }
    viewModel.getStopState().value = serverIndex
    // Count the server as checked once per run
    if (isAutoSwitch && profileId == viewModel.transactionSequence &&
        viewModel.allNodes.contains(serverKey) && !viewModel.failedNodeIds.contains(serverKey)
    ) {
        // Adding the key first keeps a repeated call for the same server from counting twice; for
        // example, 10 nodes with 3 keys added publishes progress 3 of 10.
        viewModel.failedNodeIds.add(serverKey)
        viewModel.touchPingDeadline(profileId, nextServerKey)
        val nodeCount = viewModel.failedNodeIds.size
        viewModel.status.value = RealPingBatchProgress(viewModel.allNodes.size, nodeCount, SpeedTestState.RUNNING)
        viewModel.updateListAction.value = serverIndex
    }
    if (server == null) {
        return
    }
    // A null checkedVersion always ends here, as does a generation that a newer run has changed.
    if (checkedVersion == null || checkedVersion != viewModel.transactionGeneration ||
        isAutoSwitch && profileId != viewModel.transactionSequence
    ) {
        return
    }
    if (!viewModel.isStartSequenceCurrent(server, server.config)) {
        return
    }
    if (delayMillis > 0L) {
        viewModel.lastPingOutcome = Pair(server, delayMillis)
        synchronized(viewModel.stateLock) {
            // The probe IDs and the selected server's cache entry are cleared together under
            // stateLock.
            viewModel.getProbeIds().clear()
            val key = AppConfigHandler.getSelectedServer()
            if (key != null) viewModel.getTranslationCache().remove(key)
        }
    }
    val shouldResumeStart = isLaunch && delayMillis <= 0L
    if (!shouldResumeStart) {
        return
    }
    val name = withContext(Dispatchers.IO) {
        viewModel.resumeStartTransaction(server, profileId, isAutoSwitch)
    }
    // The run may have been replaced while the next server was looked up
    val current = checkedVersion == viewModel.transactionGeneration &&
            (!isAutoSwitch || viewModel.transactionSequence == profileId) &&
            viewModel.isStartSequenceCurrent(server, name ?: serverKey)
    if (!current) {
        return
    }
    val app: Application = viewModel.getApplication()
    // Without a name only the error toast is shown and no start outcome is recorded.
    if (name != null) {
        ToastUtils.showToast(app, R.string.auto_switch_trying_next)
        viewModel.lastStopOutcome = null
        viewModel.lastStartOutcome = Pair(server, name)
        viewModel.serverListFlag.value = true
    } else {
        ToastUtils.showErrorToast(app, R.string.auto_switch_no_more_servers)
    }
}
