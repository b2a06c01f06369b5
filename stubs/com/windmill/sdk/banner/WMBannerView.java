// Stand-in for com.windmill.sdk.banner.WMBannerView, the banner view of the WindMill (Sigmob) ad
// SDK, which is not available here. It loads nothing, so it has no failures to tell of.
package com.windmill.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class WMBannerView extends FrameLayout {
    public WMBannerView(Context context) {
        super(context);
    }

    public String getLoadFailMessages() {
        return "";
    }
}
