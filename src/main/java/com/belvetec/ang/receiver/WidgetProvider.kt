package com.belvetec.ang.receiver

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.benben.tuopeng.rocket.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.VpnSessionManager
import unnamed.WidgetUpdateJob

/**
 * Home-screen switch: shows whether the VPN runs (from the state broadcasts RocketHelper sends)
 * and toggles the connection when tapped.
 */
class WidgetProvider : AppWidgetProvider() {

  override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    updateWidgets(context, appWidgetManager, appWidgetIds, VpnSessionManager.isRunning())
  }

  override fun onReceive(context: Context, intent: Intent) {
    super.onReceive(context, intent)
    val manager = AppWidgetManager.getInstance(context)
    when (intent.action) {
      ACTION_STATE -> {
        val ids = manager.getAppWidgetIds(ComponentName(context, WidgetProvider::class.java))
        updateToken += 1L
        val running = when (intent.getIntExtra("key", 0)) {
          11, 31 -> true
          else -> false
        }
        if (running) {
          updateWidgets(context, manager, ids, running)
        } else {
          // A stop redraws the switch off once nothing runs any more, unless a newer state came in (WidgetUpdateJob).
          val job = WidgetUpdateJob(context, goAsync(), updateToken, VpnSessionManager.latestSequence(), this, manager)
          CoroutineScope(Dispatchers.IO).launch { job.updateWidgets() }
        }
      }
      // A tap toggles the connection of the selected line, as the Quick Settings tile does.
      ACTION_CLICK -> if (VpnSessionManager.isRunning()) {
        VpnSessionManager.stopVpnFor(context, null, null, 6)
      } else {
        VpnSessionManager.INSTANCE.startFromTile(context)
      }
    }
  }

  companion object {
    const val ACTION_STATE = "com.benben.tuopeng.rocket.action.widget.state"
    const val ACTION_CLICK = "com.benben.tuopeng.rocket.action.widget.click"

    /** Bumped on every state broadcast, so an older pending redraw is dropped. */
    @JvmField
    @Volatile
    var updateToken: Long = 0L

    @JvmStatic
    fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, running: Boolean) {
      if (appWidgetIds.isEmpty()) return
      val views = RemoteViews(context.packageName, R.layout.widget_switch)
      views.setImageViewResource(
        R.id.widget_switch_icon,
        if (running) R.drawable.ic_rocket_connected else R.drawable.ic_rocket_connect
      )
      views.setTextViewText(
        R.id.widget_switch_label,
        context.getString(if (running) R.string.widget_vpn_on else R.string.widget_vpn_off)
      )
      val click = Intent(context, WidgetProvider::class.java).setAction(ACTION_CLICK)
      views.setOnClickPendingIntent(
        R.id.widget_switch_root,
        PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      )
      appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
  }
}
