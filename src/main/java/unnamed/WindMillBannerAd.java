package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;

/**
 * The WindMill banner of the "welfare_banner" placement, shown in its slot on the welfare page.
 * A banner without fill ends through ActionTask kind 3.
 */
public final class WindMillBannerAd extends AdSlot {
    public final AdLoader loader;
    public WMBannerView bannerView;

    public WindMillBannerAd(AdManager manager, Activity activity, FrameLayout container, AdConfig config) {
        super(manager, activity, container, "welfare_banner", config);
        this.loader = new AdLoader(this, new AdEventValidator(manager.analytics.sink));
    }

    /**
     * Logs one load stage of the banner (BackgroundTaskCallable case 1). Bits 1 and 2 of mask
     * leave adInfo and adapterError out. Logging never throws to the caller.
     */
    public static void logEvent(WindMillBannerAd ad, String stage, AdInfo adInfo, WMAdapterError adapterError, WindMillError error, int mask) {
        if ((mask & 2) != 0) {
            adInfo = null;
        }
        if ((mask & 4) != 0) {
            adapterError = null;
        }
        try {
            new BackgroundTaskCallable(ad.loader, stage, adInfo, error, adapterError, 1).call();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void doShow() {
        Activity activity = (Activity) this.activityRef.get();
        FrameLayout container = (FrameLayout) this.containerRef.get();
        if (activity == null || container == null) {
            finish();
            return;
        }
        if (!startRequest()) {
            return;
        }
        WMBannerView view = new WMBannerView(activity);
        this.bannerView = view;
        container.addView(view);
        markShown();
    }

    @Override
    public final void doLoad() {
        WMBannerView view = this.bannerView;
        this.bannerView = null;
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
