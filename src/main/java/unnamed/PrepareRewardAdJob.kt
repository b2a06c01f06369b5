package unnamed

import com.belvetec.ang.ui.MainActivity

/**
 * Two coroutine bodies share this class:
 * variant 0 submits the reward request to the proxy API,
 * variant 1 prepares the reward ad and hands it to the ad manager.
 */
class PrepareRewardAdJob : ro2, zr0 {
    /**
     * Resume state: 0 runs from the start, 1 resumes after the single suspension, and any other
     * value is rejected.
     */
    var label = 0
    val variant: Int
    val activity: MainActivity
    val config: RewardConfig
    lateinit var rewardId: String
    val placement: String

    constructor(
        activity: MainActivity,
        config: RewardConfig,
        rewardId: String,
        placement: String,
        completion: e30?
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
        completion: e30?
    ) : super(1, completion) {
        variant = 1
        this.config = config
        this.placement = placement
        this.activity = activity
    }

    override fun f(p1: Any?): Any? {
        // Runs a fresh copy bound to the given completion, so this instance's state is never
        // reused.
        return (j(p1 as e30) as PrepareRewardAdJob).o(ky2.a)
    }

    override fun j(completion: e30): e30 {
        if (variant == 0) {
            return PrepareRewardAdJob(activity, config, rewardId, placement, completion)
        }
        return PrepareRewardAdJob(config, placement, activity, completion)
    }

    override fun o(result: Any?): Any? {
        val suspended = f40.COROUTINE_SUSPENDED
        if (variant == 0) {
            if (label != 0) {
                if (label == 1) {
                    r93.K(result)
                    return result
                }
                mi0.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            r93.K(result)
            val api: ProxyApi = activity.proxyApi()
            val unitId = config.unitId
            val token = MainActivity.readRewardKey(activity, placement)
            // Set before the call so that a later resume takes the label 1 branch and returns the
            // API result unchanged.
            label = 1
            return api.submit(ProxyApiRequest(rewardId, api, token, unitId, null), this)
        }

        val key: String
        val prepared: Any?
        if (label != 0) {
            if (label != 1) {
                mi0.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // Locals do not survive suspension, so the key stored in rewardId before suspending is
            // read back here.
            key = rewardId
            r93.K(result)
            prepared = result
        } else {
            r93.K(result)
            // For unit "u1" and placement "home" the key is "reward_prepare:u1:home".
            key = "reward_prepare:" + config.unitId + ":" + placement
            val job = PrepareRewardAdJob(activity, config, placement, key, null)
            val refreshJob = ActivityJob(activity, null, 1)
            val onKeyReady = SwitchTask(activity, key, 16, false)
            // The ad settings' prepare timeout, kept between one and five minutes
            val timeout = activity.ads.settings.reward.prepareTimeoutMillis.coerceIn(60000L, 300000L)
            // Kept in a field so the resumed call can clear the same key.
            rewardId = key
            label = 1
            prepared = RewardPreparer.prepare(
                job,
                refreshJob,
                activity::applyWelfare,
                onKeyReady,
                timeout,
                PrepareRewardDefaults,
                this
            )
            // If prepare finished without suspending, its outcome is used straight away below.
            if (prepared === suspended) {
                return suspended
            }
        }

        val outcome = prepared as PrepareOutcome
        val reward = outcome.reward
        val ad = outcome.ad
        MainActivity.clearRewardKey(activity, key)
        activity.updateWelfare(reward.welfare)
        activity.preparedReward = reward
        // A newly prepared reward always starts as unused.
        activity.preparedRewardUsed = false
        // commit writes synchronously, so the attempt id is stored before the ad is shown.
        activity.getSharedPreferences("rocket_prepared_reward", 0).edit().putString("attempt", reward.attemptId).commit()
        val ads = activity.ads
        val adUnitId = reward.adUnitId
        val placementId = reward.placementId
        val businessId = reward.businessId
        // The same business id is sent under all three keys.
        val extras = mapOf(
            "AD_BTD" to businessId,
            "business_id" to businessId,
            "extraInfo" to businessId
        )
        val callback = RewardCallback(3, activity, reward)
        val onShown = SwitchTask(activity, reward, 17, false)
        val action = ActivityAction(activity, 14)
        ads.showRewarded(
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
        return ky2.a
    }
}
