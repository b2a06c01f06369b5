package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * A reward command of the main screen run as a coroutine block: kind 0 shows the records
 * (history), kind 1 checks in for today.
 */
class RewardCommandJob(private val activity: MainActivity, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (kind == 0) {
                BackgroundWorkLambda.showRecords(activity)
            } else {
                CheckInCoroutine(2, activity)()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed reward request is reported on the screen instead of ending the app.
            activity.reportError(e, true)
        }
    }
}
