package unnamed;

import android.app.Activity;

import com.windmill.sdk.WindMillAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

/**
 * The WindMill rewarded video of the "welfare_rewarded_video" placement. Once loaded it is shown
 * through ActionTask kind 6, which checks taskStillValid and the host before showing. The play
 * start runs onShown, and each reward the network reports is checked by BackgroundTask kind 0,
 * which hands a verified transaction to onReward; the close ends the session.
 */
public final class WindMillRewardAd extends AdShowSession {
    public final AdManager manager;
    /** False once the reward task the ad was asked for is about to expire. */
    public final Function0 taskStillValid;
    public WMRewardAd rewardAd;
    public final Function0 onShown;
    /** Options of the ad request: the business id the ad network reports back with the reward. */
    public final Map<String, Object> extras;
    /** The reward bookkeeping of the loaded ad; a reward counts once. */
    public final AdRewardController rewards;
    /** Told the code of each failure of the ad. */
    public final ActivityObserver onFailure;

    public WindMillRewardAd(AdManager manager, Activity activity, AdConfig config, Function0 taskStillValid, Function0 onShown, Map<String, Object> extras, DispatchLambda onReward, ActivityObserver onFailure) {
        super(manager, activity, "welfare_rewarded_video", config, true);
        this.manager = manager;
        this.taskStillValid = taskStillValid;
        this.onShown = onShown;
        this.extras = extras;
        this.rewards = new AdRewardController(new AdState(false), this.tracker, onReward, this::doShow);
        this.onFailure = onFailure;
    }

    @Override
    public final void onError(String errorCode) {
        onFailure.invoke(errorCode);
    }

    /** Marks the ad as showing. Refused when it is already showing, closed or finished. */
    public final boolean tryBeginShow() {
        AdState adState = this.state;
        if (adState.finished || adState.showing || adState.closed) {
            return false;
        }
        adState.showing = true;
        return true;
    }

    public final void fail(String errorCode, String detail) {
        reportError(errorCode, detail);
    }

    @Override
    public final void doShow() {
        try {
            Activity activity = (Activity) this.activityRef.get();
            if (activity == null) {
                finish();
                return;
            }
            if (!startRequest()) {
                return;
            }
            WMRewardAd ad = new WMRewardAd(activity, new WindMillAdRequest(this.config.adUnitId, null, this.extras));
            this.rewardAd = ad;
            ad.setRewardedAdListener(new WMRewardAdListener() {
                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    rewards.adState.ready = true;
                    rewards.adState.canShow = true;
                    new ActionTask(WindMillRewardAd.this, manager, ad, 6).invoke();
                }

                @Override
                public void onVideoAdPlayStart(AdInfo adInfo) {
                    reportImpression();
                    onShown.invoke();
                }

                @Override
                public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                    new BackgroundTask(rewards, rewardInfo, manager, rewardInfo.getTransId(), 0).get();
                }

                @Override
                public void onVideoAdClosed(AdInfo adInfo) {
                    state.closed = true;
                    finish();
                }
            });
            // The load timeout is kept between 1 and 45 seconds.
            scheduleTimeout(RangesKt.coerceIn(this.config.loadTimeoutMs, 1000L, 45000L), "load_timeout");
            ad.loadAd();
        } catch (Throwable t) {
            failWithException("reward_exception", t);
        }
    }

    @Override
    public final void doLoad() {
        this.rewardAd = null;
    }
}
