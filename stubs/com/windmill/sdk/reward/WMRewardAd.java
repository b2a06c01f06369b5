// Stand-in for com.windmill.sdk.reward.WMRewardAd, the rewarded video ad of the WindMill (Sigmob)
// ad SDK, which is not available here. Loading fetches nothing and makes it ready; showing it
// once uses it up: the play starts, the reward is earned under a fresh transaction id and the
// video closes, each reported to the listener on the main thread.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.windmill.sdk.WindMillAdRequest;
import com.windmill.sdk.models.AdInfo;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WMRewardAd {
    private final Activity activity;
    private final WindMillAdRequest request;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WindMillAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        if (listener != null) {
            listener.onVideoAdLoadSuccess(request.getPlacementId());
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show(Activity host, HashMap<String, ?> options) {
        if (!ready || host == null) {
            return false;
        }
        ready = false;
        WMRewardAdListener target = listener;
        if (target != null) {
            AdInfo info = new AdInfo();
            Map<String, Object> verified = new HashMap<>();
            verified.put("rewardVerify", "true");
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> target.onVideoAdPlayStart(info));
            main.post(() -> target.onVideoRewarded(info, new WMRewardInfo(UUID.randomUUID().toString(), verified)));
            main.post(() -> target.onVideoAdClosed(info));
        }
        return true;
    }
}
