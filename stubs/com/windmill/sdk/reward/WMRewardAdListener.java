// Stand-in for com.windmill.sdk.reward.WMRewardAdListener, what the WindMill (Sigmob) ad SDK (not
// available here) reports of one rewarded video: loaded, play started, reward earned, closed.
package com.windmill.sdk.reward;

import com.windmill.sdk.models.AdInfo;

public interface WMRewardAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPlayStart(AdInfo adInfo);

    void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo);

    void onVideoAdClosed(AdInfo adInfo);
}
