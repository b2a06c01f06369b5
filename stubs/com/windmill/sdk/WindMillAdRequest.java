// Stand-in for com.windmill.sdk.WindMillAdRequest, an ad request of the WindMill (Sigmob) ad SDK,
// which is not available here: placement, user, options and the id of this load.
package com.windmill.sdk;

import java.util.Map;
import java.util.UUID;

public class WindMillAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final String loadId = UUID.randomUUID().toString();

    public WindMillAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadId() {
        return loadId;
    }
}
