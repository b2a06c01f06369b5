/*
 * Handles a quick settings tile click inside a coroutine. Action 1 tries to start the VPN for the
 * selected server, action 2 stops it, and other values do nothing. When a foreground start is
 * refused, the tile marks a pending start and opens MainActivity instead.
 */
package unnamed

import android.content.Intent
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.handler.AppConfigHandler
import com.belvetec.ang.service.QSTileService
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QsTileClickHandler(
    private val action: Int,
    private val tileService: QSTileService
) {
    /** action 为 1 时启动 VPN，为 2 时停止；前台启动被拒时切到主线程处理。 */
    suspend fun run() {
        if (action == 1) {
            // The state starts as denied, so only a FOREGROUND_START_DENIED result keeps this
            // value and triggers the fallback below.
            var state = TileState.FOREGROUND_START_DENIED
            val gUID = AppConfigHandler.getSelectedServer()
            if (gUID.isNullOrEmpty()) {
                // A toast needs the main thread, as the foreground-denied branch below.
                withContext(Dispatchers.Main) { ToastUtils.toast(tileService, R.string.app_tile_first_use) }
                // NO_SELECTION skips the activity launch, so the user only sees the toast.
                state = TileState.NO_SELECTION
            } else {
                val request = VpnSessionManager.startVpn(VpnSessionManager.INSTANCE, tileService, null, null, null, null, null, 254)
                state = when (request) {
                    DispatchResult.NOT_DISPATCHED, DispatchResult.DISPATCHED -> TileState.REQUESTED
                    DispatchResult.FOREGROUND_START_DENIED -> state
                }
            }
            if (state == TileState.FOREGROUND_START_DENIED) {
                withContext(Dispatchers.Main) {
                    tileService.pendingStart = true
                    tileService.startActivityAndCollapse(Intent(tileService, MainActivity::class.java))
                }
            }
        } else if (action == 2) {
            VpnSessionManager.stopVpnFor(tileService, null, null, 6)
        }
    }
}
