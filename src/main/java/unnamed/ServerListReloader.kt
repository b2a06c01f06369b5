/*
 * Reloads the owner's server list once per signal taken from its refresh channel, until the
 * iterator reports no more signals. A failed reload is logged and the loop keeps going.
 */
package unnamed

import android.util.Log

/**
 * Reloads the server list each time a signal arrives on the view model's refresh channel.
 */
internal class ServerListReloader(private val owner: VpnController) {
    suspend fun run() {
        val ticker = owner.refreshChannelInternal.iterator()
        // Keeps the diagnostics line to the first failure in a run; every later failure goes only
        // to the error log.
        var reported = false
        while (true) {
            val hasTick = ticker.hasNext()
            if (!hasTick) break

            ticker.next()

            try {
                owner.reloadServerList()
            } catch (exception: Exception) {
                Log.e("Shadowrocket", "Server list reload failed", exception)
                if (!reported) {
                    Log.i("LocalDiagnostics", "Main list reload failed [type=" + exception.javaClass.simpleName + "]")
                    reported = true
                }
            }
        }
    }
}
