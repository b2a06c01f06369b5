package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches the reward state ("/state") for the lucky wheel: the main screen keeps it, and the wheel
 * shows it with the draw draft kept on this device. A failure leaves the wheel usable with its
 * refresh button and the reason as its detail line (a backend refusal or request failure, whose
 * message is its code, as the wheel's own failure text).
 */
class LotteryStateJob(private val activity: MainActivity, private val dialog: LuckyWheelDialog) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val client = activity.apiClient()
        val state = try {
            client.execute { ByteStrings.parseRewardConfig(client.getJson("/state", 35_000L)) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            dialog.bindState(activity.rewardConfig, activity.currentDraw, false, false)
            dialog.setPendingResult(e.shownMessage ?: "活动连接失败，请刷新活动", activity.currentDraw)
            return
        }
        activity.currentDraw = LotteryStore(activity).loadCurrent()
        activity.applyServerState(state)
        dialog.bindState(state, activity.currentDraw, false, false)
    }
}
