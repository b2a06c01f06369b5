package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class ShowRecordsLambda(val activity: MainActivity, completion: Continuation<*>?, val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // As in LotteryStateJob: a failed status fetch leaves the wheel usable with its refresh
            // button and the reason (a backend refusal or request failure as the own failure text) as its
            // detail line.
            activity.lotteryDialog?.setPendingResult(e.shownMessage ?: "活动连接失败，请刷新活动", activity.currentDraw)
        }
    }
}
