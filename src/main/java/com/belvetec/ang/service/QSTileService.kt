package com.belvetec.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.QsTileClickHandler
import unnamed.TileRefreshCoroutine
import unnamed.syncTileAfterVpnStop
import unnamed.VpnSessionManager

/**
 * Quick Settings tile: a click starts the VPN for the selected server or stops it; the tile
 * follows the VPN state broadcasts while it is shown.
 */
class QSTileService : TileService() {

  /** Set when a click could not start the VPN from here and opened the app instead. */
  @JvmField
  var pendingStart = false

  /** Bumped on every state broadcast, so an older pending redraw is dropped. */
  @Volatile
  var refreshToken: Long = 0L

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private var receiver: BroadcastReceiver? = null

  override fun onStartListening() {
    super.onStartListening()
    val stateReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        refreshToken += 1L
        when (val key = intent.getIntExtra("key", 0)) {
          11, 31 -> setState(true)
          12, 32, 41 -> {
            val token = refreshToken
            val sequence = VpnSessionManager.latestSequence()
            scope.launch {
              if (key == 41) syncTileAfterVpnStop(token, VpnSessionManager.connectedAt, sequence, intent.getStringExtra("content") ?: "")
              else TileRefreshCoroutine(this@QSTileService, token, sequence)
            }
          }
        }
      }
    }
    ContextCompat.registerReceiver(
      this, stateReceiver, IntentFilter("com.benben.tuopeng.rocket.action.activity"),
      ContextCompat.RECEIVER_NOT_EXPORTED
    )
    receiver = stateReceiver
    updateTile(this)
  }

  override fun onStopListening() {
    receiver?.let {
      try {
        unregisterReceiver(it)
      } catch (_: Exception) {
      }
    }
    receiver = null
    super.onStopListening()
  }

  override fun onClick() {
    super.onClick()
    val action = if (qsTile?.state == Tile.STATE_ACTIVE) 2 else 1
    scope.launch { QsTileClickHandler(action, this@QSTileService).run() }
  }

  override fun onDestroy() {
    scope.cancel()
    super.onDestroy()
  }

  fun setState(running: Boolean) {
    val tile = qsTile ?: return
    tile.state = if (running) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
    tile.updateTile()
  }

  /** After a confirmed stop: shows whether the VPN still runs. */
  fun updateTileAfterStop(expectedVpnId: Long, expectedStartTime: Long, expectedToken: Long, tag: String, vpnRunning: Boolean) {
    setState(vpnRunning)
  }

  companion object {
    @JvmStatic
    fun updateTile(service: QSTileService) {
      service.setState(VpnSessionManager.isRunningForServer(""))
    }

    /** Shows the tile stopped, unless a newer state broadcast or VPN operation came in since. */
    @JvmStatic
    fun tileUpdate(service: QSTileService, token: Long, sequence: Long) {
      if (service.refreshToken == token && VpnSessionManager.latestSequence() == sequence) {
        service.setState(false)
      }
    }
  }
}
