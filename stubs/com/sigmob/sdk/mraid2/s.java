// Stand-in for com.sigmob.sdk.mraid2.s, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.mraid2;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

public class s extends com.sigmob.sdk.videoAd.b {
    public static WindowInsets p(s view, View target, WindowInsets insets) {
        return insets;
    }

    public static boolean s(s view, View target, MotionEvent event) {
        return false;
    }
}
