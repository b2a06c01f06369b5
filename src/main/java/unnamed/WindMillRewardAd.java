package unnamed;

import android.app.Activity;

import com.windmill.sdk.WindMillAdRequest;
import com.windmill.sdk.reward.WMRewardAd;

import kotlin.ranges.RangesKt;

/**
 * The WindMill rewarded video of the "welfare_rewarded_video" placement. Once loaded it is shown
 * through ActionTask kind 6, which checks taskStillValid and the host before showing.
 */
public final class WindMillRewardAd extends AdSession2 {
    public final AdManager manager;
    /** False once the reward task the ad was asked for is about to expire. */
    public final xr0 taskStillValid;
    public WMRewardAd rewardAd;

    public WindMillRewardAd(AdManager manager, Activity activity, AdConfig config, xr0 taskStillValid) {
        super(manager, activity, "welfare_rewarded_video", config, true);
        this.manager = manager;
        this.taskStillValid = taskStillValid;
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
            WMRewardAd ad = new WMRewardAd(activity, new WindMillAdRequest(this.config.adUnitId, null, null));
            this.rewardAd = ad;
            // The load timeout is kept between 1 and 45 seconds.
            scheduleTimeout(RangesKt.coerceIn(this.config.loadTimeoutMs, 1000L, 45000L), "load_timeout");
            ad.loadAd();
            if (ad.isReady()) {
                new ActionTask(this, this.manager, ad, 6).a();
            }
        } catch (Throwable t) {
            failWithException("reward_exception", t);
        }
    }

    @Override
    public final void doLoad() {
        this.rewardAd = null;
    }
}
