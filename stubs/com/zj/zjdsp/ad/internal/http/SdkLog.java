// Stand-in for com.zj.zjdsp.ad.internal.http.SdkLog, the zjdsp ad SDK's (not available here) log
// tag and text lookup. The SDK's own strings are not in this app, so their text is empty.
package com.zj.zjdsp.ad.internal.http;

import android.util.Log;

public final class SdkLog {
    public static final String logTag = "JXAd";

    private SdkLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static String getString(int id) {
        return "";
    }
}
