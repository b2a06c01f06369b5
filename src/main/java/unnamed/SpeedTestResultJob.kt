package unnamed

import androidx.lifecycle.viewModelScope
import com.belvetec.ang.handler.AppConfigHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One real-ping result (key 71), queued on the view model's bookkeeping channel: the delay is
 * stored for the server, and a result of the running batch counts towards its progress.
 */
class SpeedTestResultJob(
    private val isBatch: Boolean,
    private val viewModel: VpnController,
    private val sequence: Long,
    private val token: String?,
    private val guid: String,
    private val delayMillis: Long,
    private val batchId: String?,
    private val profile: ServerProfile?,
    private val generation: Long?,
) : () -> Unit {
    override fun invoke() {
        AppConfigHandler.encodeServerTestDelayMillis(guid, delayMillis)
        if (isBatch) {
            viewModel.recordPingResult(sequence, token, guid)
        } else {
            viewModel.updateListAction.postValue(-1)
        }
        // The result's auto-switch bookkeeping (AutoSwitchCoroutine) runs on the main thread: its
        // row's position, and with the auto-switch preference on, a failed line hands over.
        val index = viewModel.getServerListSnapshot().indexOfFirst { it.guid == guid }
        val switchOn = AppConfigHandler.settingsStorage().decodeBool("pref_auto_switch_on_failure", false)
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            autoSwitch(isBatch, viewModel, sequence, token ?: "", index, guid, batchId ?: "", profile, generation, delayMillis, switchOn)
        }
    }
}

/** A batch whose test service could not start (key 74): the attempt is reported as not completed. */
class SpeedTestInitJob(
    private val viewModel: VpnController,
    private val startTime: Long,
    private val nodeCount: Int,
    kind: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.reportPingResults(nodeCount, startTime, false)
    }
}
