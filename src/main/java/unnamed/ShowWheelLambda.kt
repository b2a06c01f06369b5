package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The lucky wheel's draw (or the retry of a draw whose result is not confirmed yet). A failure is
 * shown on the wheel as it came (a backend refusal or request failure, whose message is its code, as
 * the wheel's own failure text), with the draft the draw left behind, and the wheel usable again.
 */
class ShowWheelLambda(private val activity: MainActivity, @Suppress("UNUSED_PARAMETER") completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            activity.drawLotteryPrize()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.lotteryDialog?.setProcessing(false)
            activity.lotteryDialog?.setPendingResult(e.shownMessage ?: "抽奖暂时失败，请重试", activity.currentDraw)
        }
    }
}
