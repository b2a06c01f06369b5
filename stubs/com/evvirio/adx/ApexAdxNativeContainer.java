// Stand-in for com.evvirio.adx.ApexAdxNativeContainer, the frame the ApexAdx SDK (not available
// here) wants around a native ad view.
package com.evvirio.adx;

import android.content.Context;
import android.widget.FrameLayout;

public class ApexAdxNativeContainer extends FrameLayout {
    public ApexAdxNativeContainer(Context context) {
        super(context);
    }
}
