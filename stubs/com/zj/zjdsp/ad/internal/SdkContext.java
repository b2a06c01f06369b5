// Stand-in for com.zj.zjdsp.ad.internal.SdkContext, the zjdsp ad SDK's (not available here) shared
// state: the user agent its requests send.
package com.zj.zjdsp.ad.internal;

public final class SdkContext {
    private static final SdkContext instance = new SdkContext();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "";
    }
}
