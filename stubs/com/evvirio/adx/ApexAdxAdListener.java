// Stand-in for the ad listener of the ApexAdx ad SDK (not available here): what a splash or an
// interstitial reports while it loads, shows and closes.
package com.evvirio.adx;

import com.evvirio.adx.domain.ApexAdxError;

public interface ApexAdxAdListener {
    void onAdLoaded();

    void onAdLoadFailed(ApexAdxError error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
