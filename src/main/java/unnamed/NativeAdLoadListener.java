package unnamed;

import android.app.Activity;

import com.evvirio.adx.ApexAdxNativeAd;
import com.evvirio.adx.ApexAdxNativeLoadListener;
import com.evvirio.adx.domain.ApexAdxError;

import kotlin.Unit;

/**
 * The load listener of the welfare native ad. Both callbacks run on the host through the ad; a
 * loaded ad is rendered by ActionTask kind 4, a failed load fails and finishes the slot.
 */
public final class NativeAdLoadListener implements ApexAdxNativeLoadListener {
    public final WelfareNativeAd ad;
    public final ApexAdxNativeAd nativeAd;
    public final Activity activity;

    public NativeAdLoadListener(WelfareNativeAd ad, ApexAdxNativeAd nativeAd, Activity activity) {
        this.ad = ad;
        this.nativeAd = nativeAd;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        this.ad.postToHost(new ActionTask(this.ad, this.nativeAd, this.activity, 4));
    }

    @Override
    public void onAdLoadFailed(ApexAdxError error) {
        final WelfareNativeAd ad = this.ad;
        ad.postToHost(() -> {
            String message = error != null ? error.message : null;
            ad.fail("native_load_fail", message == null ? "" : message);
            ad.finish();
            return Unit.INSTANCE;
        });
    }
}
