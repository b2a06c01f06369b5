package unnamed;

import com.evvirio.adx.ApexAdxDislikeCallback;

import kotlin.Unit;

/** The close (dislike) callback of the welfare native ad: picking a reason closes the ad. */
public final class NativeDislikeCallback implements ApexAdxDislikeCallback {
    public final WelfareNativeAd ad;

    public NativeDislikeCallback(WelfareNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onSelected(int position, String reason) {
        final WelfareNativeAd ad = this.ad;
        ad.postToHost(() -> {
            ad.state.closed = true;
            ad.finish();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCancel() {
    }
}
