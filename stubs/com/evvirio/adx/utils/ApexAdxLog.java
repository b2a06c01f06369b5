// Stand-in for com.evvirio.adx.utils.ApexAdxLog, the ApexAdx SDK's (not available here) logger.
package com.evvirio.adx.utils;

import android.util.Log;

public final class ApexAdxLog {
    private static final String TAG = "ApexAdx";

    private ApexAdxLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
