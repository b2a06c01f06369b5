// Stand-in for com.evvirio.adx.req.ApexAdxNativeRequest, the native ad request of the ApexAdx SDK
// (not available here): ad unit, app key, number of ads and extra options.
package com.evvirio.adx.req;

import java.util.Map;

public class ApexAdxNativeRequest {
    private final String adUnitId;
    private final String appKey;
    private final int adCount;
    private final Map<String, Object> options;

    public ApexAdxNativeRequest(String adUnitId, String appKey, int adCount, Map<String, Object> options) {
        this.adUnitId = adUnitId;
        this.appKey = appKey;
        this.adCount = adCount;
        this.options = options;
    }

    public int getAdCount() {
        return adCount;
    }
}
