/*
 * Runs two coroutine bodies that together prepare a rewarded ad. One sends a prepare request
 * through the activity's proxy API. The other drives the whole flow: it hands a fresh copy of the
 * request body, a cancel function and callbacks to the reward flow runner. When that runner
 * returns, it stores the prepared reward on the activity, saves its id and posts the ad show
 * request. rewardFlow starts the flow body, and on any failure except cancellation it reports the
 * error and refreshes the account.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import com.belvetec.ang.ui.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/**
 * Two coroutine bodies share this class:
 * variant 0 submits the reward request to the proxy API,
 * variant 1 prepares the reward ad and hands it to the ad manager.
 */
@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class PrepareRewardAdJob : NoArgSuspendLambda {
    /**
     * Step of the state machine: 0 before the first run, 1 after the suspending call; any other
     * value on resume throws.
     */
    var label = 0
    val variant: Int
    val activity: MainActivity
    val config: RewardConfig
    /**
     * Variant 0 sends it with the prepare request; variant 1 sets it to the operation key before
     * suspending, so the resumed run can read the key back.
     */
    lateinit var rewardId: String
    val placement: String

    constructor(
        activity: MainActivity,
        config: RewardConfig,
        rewardId: String,
        placement: String,
        completion: Any?
    ) : super(1, completion) {
        variant = 0
        this.activity = activity
        this.config = config
        this.rewardId = rewardId
        this.placement = placement
    }

    constructor(
        config: RewardConfig,
        placement: String,
        activity: MainActivity,
        completion: Any?
    ) : super(1, completion) {
        variant = 1
        this.config = config
        this.placement = placement
        this.activity = activity
    }

    override fun doInvoke(p1: Any?): Any? {
        // Each invoke builds a fresh copy bound to the completion, so every run starts at label 0
        // with the same captured arguments.
        return (doCreate(p1) as PrepareRewardAdJob).doInvokeSuspend(Unit)
    }

    override fun doCreate(completion: Any?): Continuation<Any?> {
        if (variant == 0) {
            return PrepareRewardAdJob(activity, config, rewardId, placement, completion)
        }
        return PrepareRewardAdJob(config, placement, activity, completion)
    }

    override fun doInvokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (variant == 0) {
            if (label != 0) {
                if (label == 1) {
                    throwOnFailure(result)
                    return result
                }
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            throwOnFailure(result)
            val api: ApiClient = activity.proxyApi()
            val unitId = config.day
            val token = activity.operationId(placement)
            label = 1
            // Whatever callSuspend returns, the attempt or COROUTINE_SUSPENDED, is returned as is;
            // on resume, label 1 just passes the delivered result out.
            return callSuspend(suspend { api.execute { prepareRewardAttempt(rewardId, api, token, unitId) } }, this)
        }

        val key: String
        val prepared: Any?
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            key = rewardId
            throwOnFailure(result)
            prepared = result
        } else {
            throwOnFailure(result)
            // For example, day 3 and placement home give reward_prepare:3:home, the key that
            // onKeyReady receives and clearOperation later drops.
            key = "reward_prepare:" + config.day + ":" + placement
            val job = PrepareRewardAdJob(activity, config, placement, key, null)
            val refreshJob = cancelAttempt(activity)
            val onKeyReady = SwitchTask(activity, key, 16, false)
            // The ad settings' prepare timeout, kept between one and five minutes
            val timeout = activity.ads.config.reward.loadTimeoutMs.coerceIn(60000L, 300000L)
            rewardId = key
            label = 1
            // The runner gets the request body as the attempt supplier, the cancel function for
            // attempts short of time, and the clamped timeout, where 30000 becomes 60000 and
            // 600000 becomes 300000.
            prepared = callSuspend(suspend { RocketHelper.kindOne.runRewardFlow(
                job as suspend () -> RewardAttempt,
                refreshJob,
                activity::applyServerState,
                onKeyReady::invoke,
                timeout,
                SystemClock::elapsedRealtime
            ) }, this)
            // When the runner finishes without suspending, the result is handled in this same call
            // instead of on resume.
            if (prepared === suspended) {
                return suspended
            }
        }

        // Both paths reach here with the runner's result in prepared and the operation key in key.
        val outcome = prepared as ReadyResult
        val reward = outcome.preparation
        val ad = outcome.deadline
        activity.clearOperation(key)
        activity.applyServerState(reward.state)
        activity.preparedReward = reward
        activity.preparedRewardUsed = false
        // commit writes the attempt id synchronously, before the show request is posted.
        activity.getSharedPreferences("rocket_prepared_reward", Context.MODE_PRIVATE).edit().putString("attempt", reward.id).commit()
        val ads = activity.ads
        val adUnitId = reward.placementId
        val placementId = reward.placementCode
        val businessId = reward.businessId
        val extras = mapOf(
            "AD_BTD" to businessId,
            "business_id" to businessId,
            "extraInfo" to businessId
        )
        val callback = DispatchLambda(3, activity, reward)
        val onShown = SwitchTask(activity, reward, 17, false)
        val action = MainActivityCallback(activity, 14)
        // The flow body returns Unit right after posting and does not wait for the ad to be shown.
        ads.runOnMain(
            RewardShowRequest(
                adUnitId,
                ads,
                placementId,
                activity,
                onShown,
                extras,
                callback,
                action,
                ad::canShow,
                ad::loadTimeoutMillis
            )
        )
        return Unit
    }
}

/**
 * Cancels a prepared attempt that has too little time left for the ad (POST /reward/cancel): the
 * server answers "canceled" or "expired" and the new reward state, so the flow prepares again.
 */
private fun cancelAttempt(activity: MainActivity): suspend (RewardAttempt) -> ConfirmResult = { attempt ->
    val json = activity.proxyApi().cancelReward(attempt.id)
    ConfirmResult(json.getString("status"), ByteStrings.parseRewardConfig(json.getJSONObject("state")))
}

/**
 * The block MainActivity.startRewardAd launches: runs the rewarded-ad flow for the purpose; a
 * failure is reported and the reward status fetched again.
 */
fun rewardFlow(activity: MainActivity, config: RewardConfig, purpose: String): suspend (CoroutineScope) -> Unit = {
    try {
        (PrepareRewardAdJob(config, purpose, activity, null) as suspend () -> Any?).invoke()
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled flow is neither reported as an error nor
        // followed by an account refresh.
        throw e
    } catch (e: Exception) {
        activity.reportError(e, true)
        activity.refreshAccount()
    }
}
