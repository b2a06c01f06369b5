// Stand-in for com.sigmob.sdk.base.views.b, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.views;

import android.graphics.Bitmap;

public class b {
    public static void c(b view, Bitmap bitmap, String url) {
    }
}
