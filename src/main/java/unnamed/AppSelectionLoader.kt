/*
 * Runs one of two coroutine jobs, picked by the owner's type. For a PerAppProxyActivity it loads
 * the selected apps and reports the result. Otherwise it completes a VPN transaction on a
 * VpnController. Each path acts only while the captured generation equals a counter on the owner,
 * so a run that a newer attempt has replaced changes nothing. The payload must match the owner, a
 * ProfileListLoader or a String, or the cast throws.
 */
package unnamed

import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.ui.PerAppProxyActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用选择与 VPN 事务相关的协程任务。
 *
 * `generation` 用于识别已过期的操作。
 */
class AppSelectionLoader(private val mode: Int, private val generation: Long, continuation: kotlin.coroutines.Continuation<*>?, private val owner: Any, private val payload: Any?) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = if (owner is PerAppProxyActivity) loadProxyApps(generation, owner, payload as ProfileListLoader)
        else applyVpnSelection(generation, owner as VpnController, mode, payload as String)

    /** 仅当 generation 仍是当前尝试且事务校验通过时才完成收尾。 */
    suspend fun applyVpnSelection(generation: Long, owner: VpnController, mode: Int, payload: String) {
        if (generation == owner.transactionSequence && owner.isTransactionCurrent(generation, payload)) {
            owner.clearActiveAttempt()
            // This is launched in the view model's scope rather than this coroutine's, so the
            // keep-alive work outlives this job.
            owner.viewModelScope.launch(Dispatchers.Default) {
                KeepAliveCoroutine(owner)
            }
            owner.status.value = RealPingBatchProgress(mode, owner.lastStatus, SpeedTestState.FINISHED)
            owner.pendingFlag.value = true
        }
    }

    /** 在 IO 线程读取已选应用；只有 generation 未过期时才更新界面。 */
    suspend fun loadProxyApps(generation: Long, activity: PerAppProxyActivity, loader: ProfileListLoader) {
        try {
            val selection = withContext(Dispatchers.IO) {
                val selected = loader.selectedApps()
                // An empty selection becomes null, not an empty string; packages a and b give
                // "a,b".
                if (selected.isEmpty()) null else {
                    selected.joinToString(",") { item -> item.packageName }
                }
            }
            if (generation == activity.retryInterval) {
                if (activity.shouldFinishAfterSelection(selection, true)) {
                    ToastUtils.toastSuccess(activity)
                } else {
                    ToastUtils.toastError(activity, R.string.toast_failure)
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the catch below does not log it and show it as a
            // failure.
            throw error
        } catch (error: Exception) {
            Log.e("Shadowrocket", "Error loading proxy app selection", error)
            if (generation == activity.retryInterval) ToastUtils.toastError(activity, R.string.toast_failure)
        } finally {
            // Only the current generation clears the channel and hides progress, so the spinner of
            // a newer load stays up.
            if (generation == activity.retryInterval) {
                activity.retryChannel = null
                activity.binding().progress.visibility = View.GONE
            }
        }
    }
}
