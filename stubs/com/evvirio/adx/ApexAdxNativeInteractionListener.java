// Stand-in for the native-ad interaction listener of the ApexAdx ad SDK (not available here):
// render result, show and click of one native ad.
package com.evvirio.adx;

import android.view.View;
import com.evvirio.adx.domain.ApexAdxError;

public interface ApexAdxNativeInteractionListener {
    void onRenderSuccess(View view);

    void onRenderFail(ApexAdxError error);

    void onAdShow();

    void onAdClick();
}
