package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

/**
 * Sends one ad event the AdManager reported for the main screen to the ads backend. A failed send
 * is dropped.
 */
class AdEventReportJob(private val activity: MainActivity, private val event: ApexAdEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            AdsApiClient.getInstance(activity).postAdEvents(JSONArray().put(event.toJson()))
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }
}
