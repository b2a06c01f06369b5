/*
 * Downloads each geo asset in list order, first through the running local proxy's HTTP port and
 * then, if that fails, without it, counting successes in the shared downloadCount. A failure on
 * one file is logged and the loop moves on, but cancellation is rethrown so the loop stops.
 * Afterwards it shows a count toast and refreshes the assets only if at least one file arrived.
 * The finally block clears downloadJob and cancels the scope only while downloadJob is still this
 * coroutine's job, so a newer job is left alone.
 */
package unnamed

import android.util.Log
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.dto.AssetUrlItem
import com.belvetec.ang.ui.UserAssetActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

internal suspend fun GeoAssetDownloadCoroutine(
    assets: Ref.ObjectRef<List<Pair<String, AssetUrlItem>>>,
    downloadCount: Ref.IntRef,
    asset: UserAssetActivity
) {
    val currentJob = coroutineContext[Job]

    try {
        for ((filename, item) in assets.element) {
            coroutineContext.ensureActive()
            try {
                val runningConfig = LocalProxyManager.getRunningProxyPorts()
                // With no running proxy the port is 0, which is passed as is and also skips the
                // retry below.
                val port = runningConfig?.httpPort ?: 0
                var downloaded = UserAssetActivity.downloadAsset(asset, filename, item, port)
                // Retry without the local proxy when the proxied download failed.
                if (!downloaded && port != 0) {
                    downloaded = UserAssetActivity.downloadAsset(asset, filename, item, 0)
                }
                if (downloaded) {
                    downloadCount.element++
                }
            } catch (e: CancellationException) {
                // Rethrown so the generic Exception handler below cannot swallow cancellation and
                // keep looping.
                throw e
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to download geo file: ${item.getName()}", e)
            }
        }

        if (downloadCount.element > 0) {
            val downloadSuccess = asset.getString(R.string.title_update_config_count, downloadCount.element)
            ToastUtils.show(asset, downloadSuccess)
            asset.refreshAssets()
        } else {
            ToastUtils.show(asset, asset.getString(R.string.toast_failure))
        }
    } finally {
        if (asset.downloadJob == currentJob) {
            asset.downloadJob = null
            asset.stateHolder().scopeHolder.cancel()
        }
    }
}
