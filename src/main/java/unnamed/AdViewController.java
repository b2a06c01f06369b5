package unnamed;

import android.app.Activity;
import android.util.Pair;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * An ad view shown in a page container until it has rendered and made its impression. Its check
 * (TaskDispatcher kind 0, posted through checkRunnable) keeps the view sized to the container,
 * shows a pending ad once its loader is ready, and ends the view when the render or impression
 * timeout runs out. What the view does at each step is up to the ad kind that extends it.
 */
public abstract class AdViewController {
    /** The ad object of the view; ready once it can be shown. */
    public interface Loader {
        boolean isReady();
    }

    public final AdManager adManager;
    public final String placement;
    public final AdConfig request;
    public final AdState state;
    public final Loader loader;
    public final WeakReference containerRef;
    public final WeakReference activityRef;
    /** Render timeout first, impression timeout second. */
    public final Pair timeouts;
    public final Runnable checkRunnable = () -> new TaskDispatcher(0, this).invoke();
    /** The container the ad view sits in, once made. */
    public FrameLayout adContainer;
    public boolean active = true;
    public boolean pendingShow;
    /** The failure reported when a timeout ends the view, or null to end it silently. */
    public String pendingReason;

    public AdViewController(AdManager adManager, String placement, AdConfig request, AdState state, Loader loader,
                            FrameLayout container, Activity activity, long renderTimeoutMs, long impressionTimeoutMs) {
        this.adManager = adManager;
        this.placement = placement;
        this.request = request;
        this.state = state;
        this.loader = loader;
        this.containerRef = new WeakReference(container);
        this.activityRef = new WeakReference(activity);
        this.timeouts = new Pair(new TimeoutTracker(renderTimeoutMs), new TimeoutTracker(impressionTimeoutMs));
    }

    /** The container holds a view. */
    public static boolean hasContent(FrameLayout container) {
        return container.getChildCount() > 0;
    }

    public abstract boolean isAttached();

    /** The size the ad view should take in its container. */
    public abstract int measure();

    public abstract void update(int size);

    public abstract boolean isLoaded();

    public abstract boolean isRendered();

    public abstract void onShown();

    public abstract void reportFailure(String reason, String detail);

    /** Ends the view and releases its ad. */
    public abstract void dismiss();

    /** The container left the page: the view stops its checks. */
    public abstract void detach();
}
