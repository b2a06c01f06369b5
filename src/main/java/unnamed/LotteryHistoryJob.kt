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
        val client = activity.apiClient()
        val entries = try {
            client.execute {
                val items = client.executeChecked(InventorySyncCoroutine(client, "/history", 35_000L, null)).getJSONArray("items")
                (0 until items.length()).map { index ->
                    val item = items.getJSONObject(index)
                    LedgerEntry(
                        item.getString("id"),
                        item.getString("kind"),
                        item.getLong("coins_delta"),
                        item.getLong("seconds_delta"),
                        item.getLong("created_at_ms"),
                        item.getString("title")
                    )
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            dialog.updateHistory(null, true)
            return
        }
        dialog.updateHistory(entries, false)
    }
}
