package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ShowRecordsLambda(val activity: MainActivity, completion: Continuation<*>?, val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (index) {
            0->{
                // Case 0 records the local snapshot before fetching status. Other cases only
                // refresh status.
                activity.currentDraw = LotteryStore(activity).loadCurrent()
                activity.applyStatus(activity.apiClient().status())
                MainActivity.afterStatusRefresh(activity)
            }
            else->{activity.applyStatus(activity.apiClient().status())}
        }
    }
}
