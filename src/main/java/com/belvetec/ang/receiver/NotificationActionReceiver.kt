/*
 * Handles notification action broadcasts selected by the integer "key" extra. Key 4 forwards a
 * service broadcast. Key 5 restarts the VPN on an IO coroutine kept alive with goAsync: it stops
 * the VPN under a random request id, waits for a matching stop confirmation with a forced-stop
 * fallback, and only then clears the session flags and starts again.
 */
package com.belvetec.ang.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.belvetec.ang.AngApplication
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.RocketHelper
import unnamed.StopConfirmationReceiver
import unnamed.VpnSessionManager

class NotificationActionReceiver : BroadcastReceiver() {

  companion object {
    const val defaultResult = 0
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    if (AngApplication.notificationActionsBlocked) return
    val app = context?.applicationContext ?: return
    // A null intent or a missing extra yields null or 0, which match no branch and are ignored.
    when (intent?.getIntExtra("key", defaultResult)) {
      4 -> {
        RocketHelper.sendBroadcastMessage(
          app, "com.benben.tuopeng.rocket.action.service",
          4,
          "",
          null
        )
      }

      5 -> {
        val pendingResult = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
          restartVpnNotification(app)
          pendingResult.finish()
        }
      }
    }
  }

  private suspend fun restartVpnNotification(context: Context) {
    val requestId = UUID.randomUUID().toString()
    val deferred = CompletableDeferred<Unit>()
    val receiver = StopConfirmationReceiver(deferred, requestId)
    // The receiver is registered before the stop request so that a confirmation sent immediately
    // is not missed.
    ContextCompat.registerReceiver(
      context, receiver, IntentFilter(
        "com.benben.tuopeng.rocket.action.activity"
      ), ContextCompat.RECEIVER_NOT_EXPORTED
    )

    try {
      VpnSessionManager.stopVpnFor(context, requestId, null, 4)
      // Waits up to 5000 ms for the normal stop, then forces a stop and waits another 3000 ms, so
      // an unconfirmed restart gives up after about 8 s.
      var confirmed = awaitStopConfirmation(deferred, requestId, 5000L)
      if (!confirmed) {
        Log.w("Shadowrocket", "VPN notification restart forcing an unconfirmed stop")
        VpnSessionManager.stopVpnServer(context, requestId, null)
        confirmed = awaitStopConfirmation(deferred, requestId, 3000L)
      }
      if (!confirmed) {
        Log.e("Shadowrocket", "VPN notification restart aborted without matching daemon stop confirmation")
        return
      }
    } finally {
      try {
        context.unregisterReceiver(receiver)
      } catch (_: Throwable) {
      }
    }

    // Stop and start flags are reset before the new start, with a 200 ms pause after the old
    // session ends.
    VpnSessionManager.clearStopFor(requestId)
    VpnSessionManager.clearStopFlags()
    VpnSessionManager.clearStartingFlags()
    VpnSessionManager.stopGuid = ""
    delay(200)
    VpnSessionManager.startVpnForServerWithDefaults(context, 2, null)
  }

  private fun isServiceRunning(deferred: CompletableDeferred<Unit>, requestId: String): Boolean {
    return deferred.isCompleted
        || (VpnSessionManager.isStopConfirmed(requestId) && requestId.isNotBlank())
  }

  private suspend fun awaitStopConfirmation(
    deferred: CompletableDeferred<Unit>,
    requestId: String,
    timeoutMs: Long
  ): Boolean {
    // Returns Unit if the deferred completes and null on timeout; the fallback check still accepts
    // a confirmation that the session manager recorded for this id.
    val confirmed = withTimeoutOrNull(timeoutMs) {
      deferred.await()
    }
    return confirmed != null || isServiceRunning(deferred, requestId)
  }
}
