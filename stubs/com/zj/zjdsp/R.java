// Stand-in for com.zj.zjdsp.R, the resource ids of the zjdsp ad SDK's AAR (not available here).
// Its strings do not exist in this app, so SdkLog.getString falls back to empty text for them.
package com.zj.zjdsp;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int init = 0;

        private string() {
        }
    }
}
