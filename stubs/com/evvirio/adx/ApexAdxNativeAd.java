// Stand-in for com.evvirio.adx.ApexAdxNativeAd, the native-ad loader of the ApexAdx SDK (not
// available here). Loading fetches nothing and yields one express ad with a plain placeholder.
package com.evvirio.adx;

import android.app.Activity;
import com.evvirio.adx.domain.ApexAdxNativeData;
import com.evvirio.adx.req.ApexAdxNativeRequest;
import java.util.ArrayList;
import java.util.List;

public class ApexAdxNativeAd {
    private final Activity activity;
    private final ApexAdxNativeRequest request;
    private List<ApexAdxNativeData> data;
    private boolean destroyed;

    public ApexAdxNativeAd(Activity activity, ApexAdxNativeRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void loadNativeAd(ApexAdxNativeLoadListener listener) {
        ApexAdxPlaceholder.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            List<ApexAdxNativeData> list = new ArrayList<>();
            int count = Math.max(1, request == null ? 1 : request.getAdCount());
            for (int i = 0; i < count; i++) {
                list.add(new ApexAdxNativeData(activity));
            }
            data = list;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public List<ApexAdxNativeData> getNativeListData() {
        return data;
    }

    public void destroy() {
        destroyed = true;
        List<ApexAdxNativeData> list = data;
        data = null;
        if (list != null) {
            for (ApexAdxNativeData d : list) {
                d.destroy();
            }
        }
    }
}
