// Stand-in for com.evvirio.adx.ApexAdxInterstitial, the interstitial ad of the ApexAdx SDK (not
// available here). Loading fetches nothing and succeeds at once; show lays a plain placeholder
// over the activity, reports the show, a tap on it as a click, and closes after a short countdown.
package com.evvirio.adx;

import android.app.Activity;
import com.evvirio.adx.req.ApexAdxInterstitialRequest;
import java.util.Map;

public class ApexAdxInterstitial extends ApexAdxFullscreen {
    private final ApexAdxInterstitialRequest request;

    public ApexAdxInterstitial(Activity activity, ApexAdxInterstitialRequest request, ApexAdxAdListener listener) {
        super(listener);
        this.request = request;
    }

    public void loadInterstitialAd() {
        load();
    }

    public boolean isAdReady() {
        return loaded();
    }

    public void show(Activity host, Map<String, ?> options) {
        showIn(host.findViewById(android.R.id.content));
    }
}
