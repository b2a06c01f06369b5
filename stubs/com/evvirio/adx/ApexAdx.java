// Stand-in for com.evvirio.adx.ApexAdx, the entry point of the ApexAdx ad SDK (not available here).
// It fetches nothing: initialize records the app id and starts the WindMill stand-in it sits on.
package com.evvirio.adx;

import android.content.Context;
import com.windmill.sdk.WindMillAd;

public final class ApexAdx {
    private static final ApexAdx instance = new ApexAdx();

    private boolean debugEnabled;
    private boolean personalizedAdvertisingEnabled = true;
    private String appId;

    private ApexAdx() {
    }

    public static ApexAdx getInstance() {
        return instance;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    public void setPersonalizedAdvertisingEnabled(boolean enabled) {
        this.personalizedAdvertisingEnabled = enabled;
    }

    public void initialize(Context context, String appId) {
        this.appId = appId;
        WindMillAd.sharedAds().init(context, appId);
    }
}
