// Stand-in for com.zj.zjdsp.ad.core.log.Logger, the zjdsp ad SDK's (not available here) logger.
package com.zj.zjdsp.ad.core.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
