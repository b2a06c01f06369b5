package unnamed

import com.belvetec.ang.handler.AppConfigHandler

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
    batchId: String?,
    profile: ServerProfile?,
    generation: Long?,
) : () -> Unit {
    override fun invoke() {
        AppConfigHandler.encodeServerTestDelayMillis(guid, delayMillis)
        if (isBatch) {
            viewModel.recordPingResult(sequence, token, guid)
        } else {
            viewModel.updateListAction.postValue(-1)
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
