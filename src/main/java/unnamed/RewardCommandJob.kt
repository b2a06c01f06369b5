package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * A reward command of the main screen run as a coroutine block: kind 0 shows the records
 * (history), kind 1 checks in for today.
 */
class RewardCommandJob(private val activity: MainActivity, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            BackgroundWorkLambda.showRecords(activity)
        } else {
            CheckInCoroutine(2, activity)()
        }
    }
}
