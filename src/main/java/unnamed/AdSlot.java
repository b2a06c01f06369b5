package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import kotlin.ranges.RangesKt;

/**
 * An ad bound to a container in the page (banner or native). AdManager keeps it in its set of slots
 * until it finishes; it shows once its container is visible, and ends when the container is
 * detached or the manager no longer lets ads show.
 */
public abstract class AdSlot extends AdShowSession implements TrackedAdSession {
    public final AdManager manager;
    public final String placement;
    public final WeakReference containerRef;
    public final QrCodeDetector layoutHelper;
    public final View.OnAttachStateChangeListener attachListener;
    public final Runnable showRunnable;
    public boolean started;
    public boolean awaitingVisible;

    public AdSlot(AdManager manager, Activity activity, FrameLayout container, String placement, AdConfig config) {
        super(manager, activity, placement, config, false);
        this.manager = manager;
        this.placement = placement;
        this.containerRef = new WeakReference(container);
        this.layoutHelper = new QrCodeDetector(container);
        // Leaving the window ends the slot.
        this.attachListener = new AttachStateListener(0, this);
        this.showRunnable = () -> showWhenVisible();
    }

    /** Starts the ad once the container is shown; until then it keeps waiting. */
    public final void showWhenVisible() {
        FrameLayout container = (FrameLayout) this.containerRef.get();
        if (this.state.finished || !this.awaitingVisible || container == null || !container.isShown()) {
            return;
        }
        this.awaitingVisible = false;
        doShow();
    }

    public final boolean isActive() {
        return this.started && !this.state.finished && !this.state.closed;
    }

    /** The slot is asked for again on the same container: a waiting slot tries to show. */
    public final void reattach() {
        if (this.awaitingVisible && !this.state.finished) {
            this.manager.mainHandler.post(this.showRunnable);
        }
    }

    public final void destroy() {
        FrameLayout container = (FrameLayout) this.containerRef.get();
        if (container != null) {
            container.removeOnAttachStateChangeListener(this.attachListener);
        }
        finish();
    }

    /** The finished slot's ad view leaves its container. */
    @Override
    public void onCleanup() {
        FrameLayout container = (FrameLayout) this.containerRef.get();
        if (container != null) {
            container.removeAllViews();
        }
    }

    /** The container left the window. */
    public final void release() {
        destroy();
    }

    public void onResumed() {
        reattach();
    }

    /** The manager's state changed: a slot it no longer allows ends. */
    public void onPaused() {
        AdManager adManager = this.manager;
        if (adManager.destroyed || !adManager.enabled || !adManager.consentGiven || !adManager.isConsentReady()) {
            destroy();
        }
    }

    /** True while the slot is open and the manager still lets ads show. */
    public final boolean canShow() {
        AdManager adManager = this.manager;
        return !this.state.finished && !adManager.destroyed && adManager.enabled && adManager.consentGiven && adManager.isConsentReady();
    }

    public final void fail(String errorCode, String detail) {
        reportError(errorCode, detail);
    }

    /** Arms the slot's timeout with its load timeout, kept between 1 and 45 seconds. */
    public final void startTimeout(String errorCode) {
        scheduleTimeout(RangesKt.coerceIn(this.config.loadTimeoutMs, 1000L, 45000L), errorCode);
    }

    /** The ad view is in the container: the slot shows and its impression is reported once. */
    public final boolean markShown() {
        if (this.state.finished) {
            return false;
        }
        this.state.showing = true;
        // The slot, collapsed while it waited, takes back its own layout around the ad view.
        FrameLayout container = (FrameLayout) this.containerRef.get();
        this.layoutHelper.cache = new WeakReference(container.getChildAt(0));
        this.layoutHelper.applyLayoutParams(container, false);
        reportImpression();
        return true;
    }

    // ---- Hooks the native slot (WelfareNativeAd) overrides ----

    /** Requests the slot's ad for its container. */
    public void load() {
    }

    /** Releases the SDK ad the slot holds. */
    public void destroyAd() {
    }

    /** Ends the slot. */
    public void reset() {
        destroy();
    }

    /** The slot's view was hidden. */
    public void onHidden() {
    }

    /** Checks again whether the slot's view is shown. */
    public void updateRetainedState() {
    }
}
