// Stand-in for com.windmill.sdk.reward.WMRewardAd, the rewarded video ad of the WindMill (Sigmob)
// ad SDK, which is not available here. Loading fetches nothing and makes it ready; showing it
// once uses it up.
package com.windmill.sdk.reward;

import android.app.Activity;
import com.windmill.sdk.WindMillAdRequest;
import java.util.HashMap;

public class WMRewardAd {
    private final Activity activity;
    private final WindMillAdRequest request;
    private boolean ready;

    public WMRewardAd(Activity activity, WindMillAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show(Activity host, HashMap<String, ?> options) {
        if (!ready || host == null) {
            return false;
        }
        ready = false;
        return true;
    }
}
