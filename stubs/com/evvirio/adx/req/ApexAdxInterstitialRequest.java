// Stand-in for com.evvirio.adx.req.ApexAdxInterstitialRequest, the interstitial ad request of the ApexAdx SDK
// (not available here): ad unit, app key and extra options.
package com.evvirio.adx.req;

import java.util.Map;

public class ApexAdxInterstitialRequest {
    private final String adUnitId;
    private final String appKey;
    private final Map<String, Object> options;

    public ApexAdxInterstitialRequest(String adUnitId, String appKey, Map<String, Object> options) {
        this.adUnitId = adUnitId;
        this.appKey = appKey;
        this.options = options;
    }
}
