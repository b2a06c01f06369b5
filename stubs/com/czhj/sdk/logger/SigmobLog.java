// Stand-in for com.czhj.sdk.logger.SigmobLog, the logger of the Sigmob ad SDK's common library
// (czhj), which is not available here.
package com.czhj.sdk.logger;

import android.util.Log;

public class SigmobLog {
    public static void i(String message) {
        Log.i("sigmob", message);
    }
}
