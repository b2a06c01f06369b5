package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Redeems the completed rewarded-ad progress for the reward tier [tierId] of [policy] (the main
 * screen's "ad_policy:<id>" confirmation, through redeemAdPolicy); a failure is shown as a notice
 * (a backend refusal or request failure, whose message is its code, as the job's own failure text).
 * Either way the reward status is fetched again.
 */
class AdPolicyRedeemJob(private val activity: MainActivity, private val tierId: String, private val policy: RewardPolicy) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            redeemAdPolicy(tierId, policy, activity)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showMessage(e.shownMessage ?: "兑换失败，请稍后重试").show()
        }
        activity.refreshAccount()
    }
}
