package com.belvetec.ang.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belvetec.ang.handler.AppConfigHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.VpnSessionManager

/**
 * The Tasker / Locale plugin's fire intent: runs the bundle TaskerActivity saved. With the switch on
 * it selects the bundle's line (keeps the selected one when the bundle names none) and starts it,
 * or moves a running VPN onto it, with it off it stops the service, on the IO dispatcher as ScSwitchActivity does.
 */
class TaskerReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent?) {
    val bundle = intent?.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") ?: return
    val start = bundle.getBoolean("tasker_extra_bundle_switch", false)
    val guid = bundle.getString("tasker_extra_bundle_guid").orEmpty()
    val pending = goAsync()
    CoroutineScope(Dispatchers.IO).launch {
      try {
        if (!start) VpnSessionManager.stopVpnFor(context, null, null, 6)
        else {
          if (guid.isNotEmpty()) AppConfigHandler.setSelectedServer(guid)
          // Another line running is restarted on the selected one (stop, confirmed, then start).
          if (VpnSessionManager.isRunning() && !VpnSessionManager.isRunningForServer(AppConfigHandler.getSelectedServer())) VpnSessionManager.restartService(context)
          else VpnSessionManager.startVpnForServerWithDefaults(context, 2, null)
        }
      } finally {
        pending.finish()
      }
    }
  }
}
