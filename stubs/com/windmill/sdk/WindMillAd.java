// Stand-in for com.windmill.sdk.WindMillAd, the entry point of the WindMill (Sigmob) ad SDK, which
// is not available here. It fetches nothing; it only records that it was started.
package com.windmill.sdk;

import android.content.Context;

public final class WindMillAd {
    private static final WindMillAd shared = new WindMillAd();

    private volatile boolean initialized;
    private String appId;

    private WindMillAd() {
    }

    public static WindMillAd sharedAds() {
        return shared;
    }

    /** Starts the SDK for the app id; called by the ApexAdx stand-in, which sits on WindMill. */
    public boolean init(Context context, String appId) {
        this.appId = appId;
        this.initialized = context != null && appId != null;
        return initialized;
    }

    public boolean isInit() {
        return initialized;
    }
}
