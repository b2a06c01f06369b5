package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * An ad bound to a container in the page (banner or native). AdManager keeps it in its set of slots
 * until it finishes; it shows once its container is visible, and ends when the container is
 * detached or the manager no longer lets ads show.
 */
public abstract class AdSlot extends AdSession2 implements TrackedAdSession {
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
        this.attachListener = new AttachStateListener2(0, this);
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
}
