/*
 * Loads an interstitial ad for the VPN-connected placement inside an ad show session. doShow needs
 * a live activity and a granted request, then builds the ad with the unit and app ids, a callback
 * tied to this session, and a load timeout. doLoad releases the stored ad instance.
 */
package unnamed;

import android.app.Activity;

import com.evvirio.adx.ApexAdxInterstitial;
import com.evvirio.adx.req.ApexAdxInterstitialRequest;
import kotlin.jvm.functions.Function0;

public final class VpnInterstitialAd extends AdShowSession {

    public final AdManager adContext;
    public final AdListener listener;
    public final Function0 callback;
    public ApexAdxInterstitial interstitialAd;

    public VpnInterstitialAd(
            AdManager manager,
            Activity activity,
            AdConfig config,
            AdListener listener,
            Function0 callback) {
        super(manager, activity, "vpn_connected_interstitial", config, true);
        this.adContext = manager;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void doShow() {
        final VpnInterstitialAd session = this;
        final AdManager adCtx = session.adContext;
        final AdConfig adConfig = session.config;
        try {
            Activity activity = (Activity) session.activityRef.get();
            if (activity == null) {
                // With no activity left, the session ends without requesting an ad.
                session.finish();
                return;
            }
            // When startRequest returns false, no ad is built and no timeout is set.
            if (!session.startRequest()) {
                return;
            }
            ApexAdxInterstitial ad = new ApexAdxInterstitial(activity,
                    new ApexAdxInterstitialRequest(
                            adConfig.adUnitId,
                            adCtx.config.appId,
                            null),
                    new ApexAdCallback(6, session, adCtx));
            session.interstitialAd = ad;
            // The timeout is scheduled before loading starts. The configured value is passed
            // through clamp with bounds 1,000 and 45,000 ms.
            session.scheduleTimeout(CoroutinesKt.clamp(adConfig.loadTimeoutMs, 1_000L, 45_000L), "load_timeout");
            ad.loadInterstitialAd();
        } catch (Throwable e) {
            // Any failure while building or loading the ad ends up here under the
            // "interstitial_exception" reason.
            session.failWithException("interstitial_exception", e);
        }
    }

    @Override
    public final void doLoad() {
        ApexAdxInterstitial ad = this.interstitialAd;
        // The field is cleared before destroy, so a repeated call finds null and destroys nothing
        // twice.
        this.interstitialAd = null;
        if (ad != null) {
            ad.destroy();
        }
    }
}
