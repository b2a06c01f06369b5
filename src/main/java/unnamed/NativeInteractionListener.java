package unnamed;

import android.view.View;

import com.evvirio.adx.ApexAdxNativeInteractionListener;
import com.evvirio.adx.domain.ApexAdxError;
import com.evvirio.adx.domain.ApexAdxNativeData;

import kotlin.Unit;

/**
 * The interaction listener of the welfare native ad's data. Every callback runs on the host through
 * the ad, so callbacks after the ad finished are ignored. A rendered view is attached by ActionTask
 * kind 5.
 */
public final class NativeInteractionListener implements ApexAdxNativeInteractionListener {
    public final WelfareNativeAd ad;
    public final ApexAdxNativeData data;

    public NativeInteractionListener(WelfareNativeAd ad, ApexAdxNativeData data) {
        this.ad = ad;
        this.data = data;
    }

    @Override
    public void onRenderSuccess(View view) {
        this.ad.postToHost(new ActionTask(this.ad, view, this.data, 5));
    }

    @Override
    public void onRenderFail(ApexAdxError error) {
        final WelfareNativeAd ad = this.ad;
        ad.postToHost(() -> {
            String message = error != null ? error.message : null;
            ad.fail("native_render_fail", message == null ? "" : message);
            ad.finish();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAdShow() {
        final WelfareNativeAd ad = this.ad;
        ad.postToHost(() -> {
            ad.reportImpression();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAdClick() {
        final WelfareNativeAd ad = this.ad;
        ad.postToHost(() -> {
            ad.tracker.sendClick();
            return Unit.INSTANCE;
        });
    }
}
