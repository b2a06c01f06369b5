// Stand-in for com.evvirio.adx.ApexAdxBanner, the banner view of the ApexAdx SDK (not available
// here), with the step that places it in its parent.
package com.evvirio.adx;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ApexAdxBanner extends FrameLayout {
    public ApexAdxBanner(Context context) {
        super(context);
    }

    public static void a(ApexAdxBanner banner, ViewGroup parent, ViewGroup.LayoutParams params) {
        if (banner.getParent() == null) {
            parent.addView(banner, params);
        }
    }
}
