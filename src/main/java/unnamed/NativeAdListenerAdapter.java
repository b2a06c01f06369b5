/*
 * Forwards native-ad click and action callbacks to the static methods a and i of the wrapped ab
 * object. A click passes its flag and source along with the ad.
 */
package unnamed;

public final class NativeAdListenerAdapter implements com.sigmob.sdk.nativead.d, com.sigmob.sdk.base.common.ac {
    public final com.sigmob.sdk.nativead.ab nativeAd;

    public NativeAdListenerAdapter(com.sigmob.sdk.nativead.ab nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdClick(boolean b, com.sigmob.sdk.base.a source) {
        com.sigmob.sdk.nativead.ab.a(nativeAd, b, source);
    }

    @Override
    public void onAction() {
        com.sigmob.sdk.nativead.ab.i(nativeAd);
    }
}
