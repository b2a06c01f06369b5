/*
 * Loads one splash ad for the main activity and reports the outcome. doShow builds a request from
 * this slot's ad unit and the manager's app id, arms a load timeout and starts a load-only request
 * whose callbacks go to this session. doLoad releases the ad, onCleanup detaches the splash view
 * and hides an empty container, and onFinished passes the callback whether an impression was
 * reported. The activity and container are held weakly so this session does not keep them alive.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.evvirio.adx.ApexAdxSplash;
import com.evvirio.adx.req.ApexAdxSplashRequest;
import com.belvetec.ang.ui.MainActivity;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class SplashAd extends AdShowSession {
    public ApexAdxSplash splashAd;
    public final LoadState state2;
    public final Function0 loader;
    public ActivityObserver callback;
    public final WeakReference<FrameLayout> layoutRef;
    public FrameLayout splashView;
    public final AdManager owner;

    public SplashAd(AdManager owner, MainActivity activity, FrameLayout container, AdConfig config, Function0 loader, ActivityObserver callback) {
        super(owner, activity, "splash", config, true);
        this.owner = owner;
        this.loader = loader;
        this.callback = callback;
        this.layoutRef = new WeakReference<>(container);
        this.state2 = new LoadState();
    }

    @Override
    public final void doShow() {
        try {
            Activity activity = (Activity) this.activityRef.get();
            // The activity has been collected, so the session finishes at once without loading.
            if (activity == null) {
                finish();
                return;
            }
            // When startRequest returns false, nothing is loaded.
            if (!startRequest()) return;
            ApexAdxSplash ad = new ApexAdxSplash(activity, new ApexAdxSplashRequest(this.config.adUnitId, this.owner.config.appId, null), new ApexAdCallback(7, this, this.owner));
            this.splashAd = ad;
            // The configured timeout is clamped to 1 to 5 seconds: 8000 becomes 5000, 300 becomes
            // 1000, and 3000 stays.
            scheduleTimeout(RangesKt.coerceIn(this.config.loadTimeoutMs, 1000L, 5000L), "load_timeout");
            ad.loadAdOnly();
        } catch (Throwable t) {
            failWithException("splash_exception", t);
        }
    }

    @Override
    public final void doLoad() {
        ApexAdxSplash ad = this.splashAd;
        // The field is cleared before destroy, so a second call finds null and does not destroy
        // the same ad twice.
        this.splashAd = null;
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public final void onCleanup() {
        FrameLayout frameLayout = this.splashView;
        if (frameLayout != null) {
            ViewParent parent = frameLayout.getParent();
            ViewGroup vg = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
            if (vg != null) vg.removeView(frameLayout);
        }
        this.splashView = null;
        FrameLayout container = this.layoutRef.get();
        // The container is hidden only when it is empty, so other children stay visible.
        if (container != null && container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFinished() {
        ActivityObserver cb;
        this.state2.finished = true;
        cb = this.callback;
        // The callback is taken and cleared, so it runs at most once even if onFinished repeats.
        // It is skipped when the activity is gone, destroyed or finishing.
        this.callback = null;
        Activity a = (Activity) this.activityRef.get();
        if (a == null || a.isDestroyed() || a.isFinishing() || cb == null) {
            return;
        }
        cb.invoke(Boolean.valueOf(this.impressionReported));
    }
}
