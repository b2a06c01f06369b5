/*
 * Lazily created, process-wide holder for mutable network details: provider, operator name and ISP
 * type, which defaults to ISP_OTHER.
 */
package com.zj.zjdsp.ad.internal.http;

import com.zj.zjdsp.R;
import com.zj.zjdsp.ad.model.net.IspType;
import com.zj.zjdsp.ad.model.net.NetworkProvider;

public class NetworkInfo {

    private static NetworkInfo instance;
    public NetworkProvider provider;

    public String operatorName;

    public IspType ispType = IspType.ISP_OTHER;

    private NetworkInfo() {
    }

    public static NetworkInfo getInstance() {
        // The class lock makes concurrent first callers share one instance and logs creation once.
        synchronized (NetworkInfo.class) {
            if (instance == null) {
                instance = new NetworkInfo();
                SdkLog.log(SdkLog.logTag, SdkLog.getString(R.string.init));
            }
            return instance;
        }
    }
}
