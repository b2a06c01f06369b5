/*
 * Runs two coroutine bodies: a node refresh on a MainActivity and the follow-up to a failed VPN
 * start on a VpnController. refreshNodes fetches node sources, imports them on the IO dispatcher
 * and turns the result into a status message. Its finally block always clears refreshing and
 * updates the buttons, even on an early return. autoSwitch commits the failed server's snapshot,
 * then either shows a toast or looks up the next server and hands it on through serverListFlag.
 */
package unnamed

import android.app.Application
import android.util.Log
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.ui.MainActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.refreshNodes() {
    nodeStatus.text = "正在获取公共节点…"
    // The stage is "request" until the fetch returns and "import" after it, so the failure log
    // names the step that threw.
    var stage = "request"
    try {
        if (withContext(Dispatchers.IO) { shouldSkipRefresh() }) {
            showLocalNodes()
            return
        }
        val nodeClient = NodeClient.instance(this)
        val sources = nodeClient.fetchNodeList() as List<NodeSource>
        stage = "import"
        Log.println(
            Log.INFO,
            "RocketNodes",
            "catalog_received sources=${sources.size} nodes=${sources.sumOf { it.nodes.size }}"
        )
        // If the screen is no longer active after the network call, it returns without changing
        // the status text or showing local nodes.
        if (!isActiveScreen()) return
        if (isStopRequested()) {
            showLocalNodes()
            return
        }
        val result = withContext(Dispatchers.IO) { importNodeSources(sources) }
        if (result == null) {
            showLocalNodes()
            return
        }
        // Imported node count and number of sources that failed
        val (count, errors) = result
        markRefreshDone()
        markRefreshed()
        // The first matching branch wins. For example, 5 nodes with 1 failed source reads as a
        // partial failure even when a source is cached, and an empty source list wins over any
        // count.
        nodeStatus.text = when {
            sources.isEmpty() -> "当前暂无可用线路，请稍后更新"
            count == 0 -> "节点更新失败，已保留本地节点"
            errors > 0 -> "已更新 $count 个节点，部分来源更新失败"
            sources.any { it.cached } -> "已载入 $count 个缓存节点"
            else -> "已更新 $count 个节点"
        }
    } catch (e: VerificationRequiredException) {
        nodeStatus.text = "请完成安全验证后返回，已有节点可继续使用"
        if (isActiveScreen()) {
            verificationStatus = e.status
            startVpn()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the generic Exception catch below cannot report it as a
        // fetch failure.
        throw e
    } catch (e: Exception) {
        Log.w(
            "RocketNodes",
            "refresh_failed stage=$stage type=${e.javaClass.simpleName} status=${(e as? ApiError)?.code ?: 0}",
        )
        nodeStatus.text = if (e is ApiError || e is ApiException) {
            e.message ?: "节点获取失败"
        } else {
            "节点获取失败，请检查网络后重试"
        }
    } finally {
        refreshing = false
        updateButtons()
    }
}

private suspend fun VpnController.autoSwitch(failedServer: ServerConfig, switchToNext: Boolean, errorMessage: String) {
    val app = getApplication<Application>()
    // When commitSnapshot returns false, it stops here with no toast and no switch.
    if (!commitSnapshot(failedServer))
        return

    if (!switchToNext) {
        if (errorMessage.isBlank())
            ToastUtils.showError(app, R.string.toast_services_failure)
        else
            ToastUtils.show(app, errorMessage)
        return
    }

    val nextServerId = withContext(Dispatchers.IO) {
        findNextServerId(failedServer)
    }
    // Re-checked after the IO hop, against the failed server, which is still the selected one.
    if (!isSnapshotCurrent(failedServer, failedServer.guid)) return
    if (nextServerId != null) {
        ToastUtils.showInfo(app, R.string.auto_switch_trying_next)
        // It clears the start outcome and stores the failed server paired with the next id before
        // setting serverListFlag, so both are in place once the flag is true.
        lastStartOutcome = null
        lastStopOutcome = failedServer to nextServerId
        serverListFlag.value = true
    } else {
        ToastUtils.showError(app, R.string.auto_switch_no_more_servers)
    }
}

/**
 * A failed start as VpnCommandReceiver launches it: commits the failed server's snapshot and, with
 * auto-switch on, moves on to the next server.
 */
class NodeRefreshCoroutine(
    private val viewModel: VpnController,
    private val failedServer: ServerConfig,
    private val switchToNext: Boolean,
    private val errorMessage: String,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.autoSwitch(failedServer, switchToNext, errorMessage)
    }
}
