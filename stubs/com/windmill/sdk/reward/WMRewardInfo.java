// Stand-in for com.windmill.sdk.reward.WMRewardInfo, the reward report of the WindMill (Sigmob) ad
// SDK, which is not available here: the transaction id the ad network gives the earned reward.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardInfo {
    private final String transId;
    private final Map<String, Object> customData;

    public WMRewardInfo(String transId, Map<String, Object> customData) {
        this.transId = transId;
        this.customData = customData;
    }

    public String getTransId() {
        return transId;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
