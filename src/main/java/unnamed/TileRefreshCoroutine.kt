/*
 * Updates the quick settings tile on the main thread with startMs and runtime, but only when
 * isVpnPrepared returns false for the service.
 */
package unnamed

import com.belvetec.ang.service.QSTileService
import com.belvetec.ang.service.QSTileService.Companion.tileUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TileRefreshCoroutine(
    tileService: QSTileService,
    startMs: Long,
    runtime: Long
) {
    if (VpnSessionManager.isVpnPrepared(tileService)) return
    withContext(Dispatchers.Main) {
        tileUpdate(tileService, startMs, runtime)
    }
}
