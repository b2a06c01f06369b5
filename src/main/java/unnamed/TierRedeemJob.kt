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
            val response = activity.apiClient().redeem(tier, java.util.UUID.randomUUID().toString())
            // "state" is required; the other fields fall back to 0, false or "".
            val result = ClaimResult(
                AdTaskState.parse(response.getJSONObject("state")),
                response.optLong("awarded_coins"),
                response.optLong("awarded_seconds"),
                response.optLong("spent_coins"),
                response.optBoolean("already_claimed"),
                response.optString("prize_id"),
                response.optString("status"),
            )
            sheet?.showResult(result)
            activity.applyStatus(result.taskState)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            val message = e.message ?: "兑换失败，请稍后重试"
            if (sheet != null) {
                sheet.setBusy(false)
                sheet.setError(message)
            } else {
                activity.showMessage(message).show()
            }
        }
    }
}
