package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evvirio.adx.ApexAdxNativeAd;
import com.evvirio.adx.req.ApexAdxNativeRequest;
import com.belvetec.ang.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

/**
 * Loader for the welfare_native placement. It holds at most one native ad and pauses or resumes
 * refresh as its retained view is shown or hidden.
 */
public final class WelfareNativeAd extends AdSlot {
    public final AdManager owner;
    public boolean loaded;
    public boolean resumed;
    public boolean needsRefresh;
    public ApexAdxNativeAd nativeAd;
    /** True while a show of the slot is posted (refreshTask). */
    public boolean refreshPending;
    /** The slot's show step, posted while it waits for its container to be shown. */
    public final Runnable refreshTask = this.showRunnable;
    public final ClickHandlerPair handlers = new ClickHandlerPair(new ContinuationClickHandler(), new ContinuationClickHandler());
    /** An action waiting for the ad, cleared when the ad is hidden. */
    public Object pendingAction;

    public WelfareNativeAd(AdManager adManager, MainActivity activity, FrameLayout container, AdConfig config) {
        super(adManager, activity, container, "welfare_native", config);
        config.getClass();
        this.owner = adManager;
    }

    public final void onRetainedStateChanged(boolean isExpanded) {
        // Only a started, resumed and ready ad is kept. In every other case the loader finishes
        // instead of pausing.
        if (this.started && this.resumed && this.isReady()) {
            // needsRefresh makes the next onResumed run this state check again.
            this.needsRefresh = true;
            owner.analytics.logEvent(
                    this.placement,
                    "lifecycle",
                    isExpanded ? "retained_visible" : "retained_hidden",
                    ""
            );
            if (isExpanded) {
                this.resumeRefresh();
            } else {
                // Hiding cancels everything pending, so nothing fires while hidden. That covers
                // the refresh post, the load timeout, both click continuations and any pending
                // action.
                this.refreshPending = false;
                this.manager.mainHandler.removeCallbacks(this.refreshTask);
                DelayedTask activeTask = this.timeoutTask;
                if (activeTask != null) {
                    this.manager.mainHandler.removeCallbacks(activeTask);
                }
                this.timeoutTask = null;

                ClickHandlerPair callback = this.handlers;
                ContinuationClickHandler handler1 = (ContinuationClickHandler) callback.firstHandler;
                handler1.continuation = null;
                ((ContinuationClickHandler) callback.secondHandler).continuation = null;

                this.pendingAction = null;
            }
        } else {
            this.finish();
        }
    }

    @Override
    public final void destroyAd() {
        // The field is cleared before destroy, so a second call finds no ad to destroy.
        ApexAdxNativeAd ad = this.nativeAd;
        this.nativeAd = null;
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public final void reset() {
        // Cleared first, so a reset loader does not re-check its state on resume.
        this.needsRefresh = false;
        super.reset();
    }

    @Override
    public final void load() {
        AdConfig config = this.config;
        try {
            Activity activity = (Activity) this.activityRef.get();
            // Without a live activity or a container, the load is abandoned through finish rather
            // than reported as an error.
            if (activity != null && this.getContainer() != null) {
                ApexAdxNativeAd ad = new ApexAdxNativeAd(
                        activity,
                        new ApexAdxNativeRequest(
                                config.adUnitId,
                                this.owner.config.appId,
                                1,
                                this.buildOptions()
                        )
                );
                this.nativeAd = ad;
                // Load timeout is kept between 1 and 45 seconds
                this.scheduleTimeout(
                        RangesKt.coerceIn(config.loadTimeoutMs, 1000L, 45000L),
                        "load_timeout"
                );
                // The timeout is armed before loading starts, so a listener that never answers
                // still ends in load_timeout. For example, 60000 ms becomes 45000 and 0 becomes
                // 1000.
                ad.loadNativeAd(new NativeAdLoadListener(this, ad, activity));
            } else {
                this.finish();
                return;
            }
            return;
        } catch (Throwable t) {
            // Any throwable, including one from the ad constructor, is reported as
            // native_exception.
            this.onError("native_exception", t);
            return;
        }
    }

    @Override
    public final void onHidden() {
        // Being hidden is handled as a retained state change to not visible.
        this.onRetainedStateChanged(false);
    }

    @Override
    public final void updateRetainedState() {
        this.onRetainedStateChanged(this.isVisible());
    }

    @Override
    public final void onResumed() {
        if (this.needsRefresh) {
            this.updateRetainedState();
        }
    }

    /** The container is shown: once the request may go out, the native ad is loaded. */
    @Override
    public final void doShow() {
        if (startRequest()) {
            load();
        }
    }

    @Override
    public final void doLoad() {
        destroyAd();
    }

    /** The finished slot releases its ad and stops checking its view. */
    @Override
    public final void onCleanup() {
        this.refreshPending = false;
        this.manager.mainHandler.removeCallbacks(this.refreshTask);
        destroyAd();
        super.onCleanup();
    }

    /** The native ad has loaded (SessionCloseTask then releases it rather than resetting). */
    public final boolean isAdLoaded() {
        return this.loaded && this.nativeAd != null;
    }

    /** A native ad is loaded and the slot may still show it. */
    public final boolean isReady() {
        return this.nativeAd != null && canShow();
    }

    /** Shown again: a slot still waiting to show posts its show step again. */
    public final void resumeRefresh() {
        this.refreshPending = this.awaitingVisible && !this.state.finished;
        reattach();
    }

    public final FrameLayout getContainer() {
        return (FrameLayout) this.containerRef.get();
    }

    /** The container is on screen. */
    public final boolean isVisible() {
        FrameLayout container = getContainer();
        return container != null && container.isShown();
    }

    /** Extra options of the native request: none. */
    public final Map<String, Object> buildOptions() {
        return new HashMap<>();
    }

    /** Reports the failure with the exception's type and finishes the slot. */
    public final void onError(String errorCode, Throwable t) {
        failWithException(errorCode, t);
    }
}
