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
            // The close is reported to the ads backend before the slot ends (SessionCloseTask kind 2).
            new SessionCloseTask(ad, 2).get();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCancel() {
    }
}
