// Stand-in for the native-ad load listener of the ApexAdx ad SDK (not available here).
package com.evvirio.adx;

import com.evvirio.adx.domain.ApexAdxError;

public interface ApexAdxNativeLoadListener {
    void onAdLoaded();

    void onAdLoadFailed(ApexAdxError error);
}
