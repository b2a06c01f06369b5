/*
 * Implements three Sigmob SDK callback interfaces. Each callback is forwarded, with its arguments,
 * to a static method on the held video ad.
 */
package unnamed;

import android.view.MotionEvent;

public final class VideoAdListenerAdapter implements com.sigmob.sdk.base.common.ad.a,
        com.sigmob.sdk.base.views.v.a, com.sigmob.sdk.base.views.m.a {

    /**
     * Receives every callback; each method passes it as the first argument.
     */
    public final com.sigmob.sdk.videoAd.j videoAd;

    public VideoAdListenerAdapter(com.sigmob.sdk.videoAd.j videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public final void onAddExtra(Object extra) {
        com.sigmob.sdk.videoAd.j.p(this.videoAd, extra);
    }

    @Override
    public final void onCloseClick() {
        com.sigmob.sdk.videoAd.j.c0(this.videoAd);
    }

    @Override
    public final void onWebViewClick(MotionEvent downEvent, MotionEvent upEvent) {
        com.sigmob.sdk.videoAd.j.Z(this.videoAd, downEvent, upEvent);
    }
}
