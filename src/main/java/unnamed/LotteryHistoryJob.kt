package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the reward ledger ("/history") into the lucky wheel's prize records. While it loads the
 * list shows its loading line; a failure shows the retry line.
 */
class LotteryHistoryJob(private val activity: MainActivity, private val dialog: LuckyWheelDialog) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.updateHistory(null, false)
        val entries = try {
            BackgroundWorkLambda.fetchLedger(activity.apiClient())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            dialog.updateHistory(null, true)
            return
        }
        dialog.updateHistory(entries, false)
    }
}
