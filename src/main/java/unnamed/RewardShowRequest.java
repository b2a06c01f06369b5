package unnamed;

import com.belvetec.ang.ui.MainActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows the rewarded ad of a prepared reward (run on the main thread through AdManager.runOnMain):
 * the placement's gate is asked first, then a WindMill rewarded session for the prepared ad unit
 * becomes the manager's current ad. When the gate refuses or the ad fails, action gets the reason.
 * onShown, extras (the business id the ad network reports back) and onReward (the receipt of the
 * attempt) go to the session's listener.
 */
public final class RewardShowRequest implements Function0 {
    public final String adUnitId;
    public final AdManager ads;
    public final String placementId;
    public final MainActivity activity;
    public final Function0 onShown;
    public final Map<String, Object> extras;
    public final DispatchLambda onReward;
    public final ActivityObserver action;
    public final Function0<Boolean> canShow;
    public final Function0<Long> loadTimeoutMillis;

    public RewardShowRequest(String adUnitId, AdManager ads, String placementId, MainActivity activity, Function0 onShown,
                             Map<String, Object> extras, DispatchLambda onReward, ActivityObserver action,
                             Function0<Boolean> canShow, Function0<Long> loadTimeoutMillis) {
        this.adUnitId = adUnitId;
        this.ads = ads;
        this.placementId = placementId;
        this.activity = activity;
        this.onShown = onShown;
        this.extras = extras;
        this.onReward = onReward;
        this.action = action;
        this.canShow = canShow;
        this.loadTimeoutMillis = loadTimeoutMillis;
    }

    @Override
    public final Object invoke() {
        AdConfig config = new AdConfig(true, adUnitId, loadTimeoutMillis.invoke());
        if (!ads.tryConsumeRequest(activity, placementId, config, true)) {
            action.invoke(ads.checkBlockReason(activity, placementId, config, true));
            return Unit.INSTANCE;
        }
        WindMillRewardAd ad = new WindMillRewardAd(ads, activity, config, canShow::invoke, onShown, extras, onReward, action);
        ads.currentAd = ad;
        ad.doShow();
        return Unit.INSTANCE;
    }
}
