// Stand-in for com.windmill.sdk.reward.WMRewardInfo, the reward report of the WindMill (Sigmob) ad
// SDK, which is not available here.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardInfo {
    private final Map<String, Object> customData;

    public WMRewardInfo(Map<String, Object> customData) {
        this.customData = customData;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
