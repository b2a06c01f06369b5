// Stand-in for com.evvirio.adx.ApexAdxSplash, the splash ad of the ApexAdx SDK (not available
// here). Loading fetches nothing and succeeds at once; showAd puts a plain placeholder into the
// container, reports the show, a tap on it as a click, and closes after a short countdown.
package com.evvirio.adx;

import android.app.Activity;
import android.view.ViewGroup;
import com.evvirio.adx.req.ApexAdxSplashRequest;

public class ApexAdxSplash extends ApexAdxFullscreen {
    private final ApexAdxSplashRequest request;

    public ApexAdxSplash(Activity activity, ApexAdxSplashRequest request, ApexAdxAdListener listener) {
        super(listener);
        this.request = request;
    }

    public void loadAdOnly() {
        load();
    }

    public boolean isReady() {
        return loaded();
    }

    public void showAd(ViewGroup container) {
        showIn(container);
    }
}
