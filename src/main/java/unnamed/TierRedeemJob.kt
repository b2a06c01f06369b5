package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Exchanges rocket coins for the connection time of [tier]. The outcome goes to the exchange
 * sheet on show (its result, or the error with the sheet usable again) and the new wallet state to
 * the main screen.
 */
class TierRedeemJob(private val activity: MainActivity, private val tier: TierRequest) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sheet = activity.redeemDialog
        try {
            activity.redeemTier(tier)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            val message = e.shownMessage
            if (sheet != null) {
                sheet.setBusy(false)
                sheet.setError(message ?: "兑换失败")
            } else {
                activity.showMessage(message ?: "兑换失败，请稍后重试").show()
            }
            // The wallet is fetched again, so a changed quote of the tier reaches the sheet.
            activity.refreshAccount()
        }
    }
}
