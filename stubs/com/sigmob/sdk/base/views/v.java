// Stand-in for com.sigmob.sdk.base.views.v, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.views;

import android.view.MotionEvent;

public class v {
    public interface a {
        void onWebViewClick(MotionEvent downEvent, MotionEvent upEvent);
    }

    public static void a(v view, com.sigmob.sdk.mraid.v mraid, com.sigmob.sdk.base.common.v body) {
    }
}
