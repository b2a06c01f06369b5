package unnamed

import android.app.Service
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The speeds of the running core, the job NotificationHolder.updateJob holds (cancelled when the
 * core stops): each second the bytes the proxy outbound sent and received since the last reading
 * (the core's traffic counters, which queryStats reads and resets) go to the main screen as the
 * traffic line "↑ 1.2 KB/s ↓ 34 KB/s" (key 61) that its speeds show.
 */
object TrafficReport {
    @JvmStatic
    fun start(service: Service): Job = VpnSessionManager.coreScope.launch {
        while (true) {
            val core = VpnSessionManager.coreController()
            val line = "↑ " + speed(core.queryStats("proxy", "uplink")) + " ↓ " + speed(core.queryStats("proxy", "downlink"))
            RocketHelper.sendBroadcastMessage(service, "com.benben.tuopeng.rocket.action.activity", 61, line, null)
            delay(1000L)
        }
    }

    private fun speed(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < 4) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$bytes B/s" else String.format(Locale.US, "%.1f %sB/s", value, "KMGT"[unit - 1])
    }
}
