// Stand-in for com.zj.zjdsp.ad.d.b.f, the zjdsp ad SDK's (not available here) error logger.
package com.zj.zjdsp.ad.d.b;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
