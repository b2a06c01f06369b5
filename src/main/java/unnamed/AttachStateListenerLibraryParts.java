/*
 * Dispatches view attach and detach callbacks on an integer variant, each variant casting obj to
 * its own holder type and adding or removing a listener that holder keeps. On attach, variant 2
 * registers the end-icon host's touch-exploration listener with its AccessibilityManager, but only
 * when both exist and the host is attached. On detach, variants 2, 4 and 5 unregister such a
 * listener, and 4 and 5 also clear the stored reference afterwards. Variant 1 and the default
 * branch drop a global-layout listener and then unregister this object from the view, so that view
 * sends it no further attach-state callbacks.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import java.util.WeakHashMap;

/**
 * Copies of library internals that stood in AttachStateListener: Material's EndCompoundLayout
 * touch-exploration hooks (variant 2), HideBottomViewOnScrollBehavior / HideViewOnScrollBehavior
 * private listener fields (variants 4 and 5) and a popup's global-layout observer holders
 * (variant 1 and above 5), plus ViewCompat's static view map read in variant 3. They name private
 * library fields or classes absent from the tree, and nothing constructs AttachStateListener with
 * those variants, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from AttachStateListener.
 */
final class AttachStateListenerLibraryParts {
    public final Object target = null;

    /**
     * view and view2 are not read; i selects the variant and obj is the object that variant works
     * on, which must be of the type it is cast to or a ClassCastException is thrown. Any variant
     * without a case falls out of the switch with no effect.
     */
    public final void onViewAttachedToWindow(View view, int i, Object obj, View view2) {
        switch (i) {
            case 2:
                EndIconHost endIconHost = (EndIconHost) obj;
                AccessibilityManager accessibilityManager = endIconHost.accessibilityManager;
                // All three checks must pass: with no listener or no manager there is nothing to
                // register, and a host that is no longer on a window gets no listener.
                if (endIconHost.touchExplorationListener != null && accessibilityManager != null && endIconHost.isAttachedToWindow()) {
                    accessibilityManager.addTouchExplorationStateChangeListener(endIconHost.touchExplorationListener);
                    return;
                }
                return;
            case 3:
                WeakHashMap tags = ViewCompatHelper.tags;
        }
    }

    /**
     * Undoes the setup of each variant when the view leaves its window; as on attach, obj must be
     * of the type the chosen case casts to.
     */
    public final void onViewDetachedFromWindow(View view, int i, Object obj) {
        switch (i) {
            case 1:
                LayoutObserverHolder layoutObserverHolder = (LayoutObserverHolder) obj;
                ViewTreeObserver viewTreeObserver = layoutObserverHolder.viewTreeObserver;
                if (viewTreeObserver != null) {
                    // A ViewTreeObserver that is no longer alive throws IllegalStateException on
                    // listener calls, so the holder's reference is first replaced with the view's
                    // current observer.
                    if (!viewTreeObserver.isAlive()) {
                        layoutObserverHolder.viewTreeObserver = view.getViewTreeObserver();
                    }
                    // The same listener object that was registered must be passed here, or nothing
                    // is removed.
                    layoutObserverHolder.viewTreeObserver.removeGlobalOnLayoutListener(layoutObserverHolder.layoutListener);
                }
                // Runs even when the holder had no observer, so this object stops receiving
                // attach-state callbacks from the view either way.
                view.removeOnAttachStateChangeListener(this);
                return;
            case 2:
                EndIconHost endIconHost = (EndIconHost) obj;
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener = endIconHost.touchExplorationListener;
                // No listener was ever registered, so there is nothing to remove.
                if (touchExplorationStateChangeListener == null) {
                    return;
                }
                AccessibilityManager accessibilityManager = endIconHost.accessibilityManager;
                if (accessibilityManager != null) {
                    accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                    return;
                }
                return;
            case 4:
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) obj;
                TouchExplorationListener touchExplorationListener = hideBottomViewOnScrollBehavior.h;
                // The listener is removed and its reference nulled only when both the listener and
                // the manager are present; with no manager the reference is left as it is.
                if (touchExplorationListener != null) {
                    AccessibilityManager accessibilityManager2 = hideBottomViewOnScrollBehavior.g;
                    if (accessibilityManager2 != null) {
                        accessibilityManager2.removeTouchExplorationStateChangeListener(touchExplorationListener);
                        hideBottomViewOnScrollBehavior.h = null;
                        return;
                    }
                    return;
                }
                return;
            case 5:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) obj;
                TouchExplorationListener touchExplorationListener2 = hideViewOnScrollBehavior.c;
                // Same rule as variant 4, applied to the other behavior's fields.
                if (touchExplorationListener2 != null) {
                    AccessibilityManager accessibilityManager3 = hideViewOnScrollBehavior.b;
                    if (accessibilityManager3 != null) {
                        accessibilityManager3.removeTouchExplorationStateChangeListener(touchExplorationListener2);
                        hideViewOnScrollBehavior.c = null;
                        return;
                    }
                    return;
                }
                return;
            default:
                // Every i without its own case lands here, including 0 and 3, and is handled like
                // variant 1 but with a LayoutListenerHolder.
                LayoutListenerHolder layoutListenerHolder = (LayoutListenerHolder) obj;
                ViewTreeObserver viewTreeObserver2 = layoutListenerHolder.viewTreeObserver;
                if (viewTreeObserver2 != null) {
                    if (!viewTreeObserver2.isAlive()) {
                        layoutListenerHolder.viewTreeObserver = view.getViewTreeObserver();
                    }
                    layoutListenerHolder.viewTreeObserver.removeGlobalOnLayoutListener(layoutListenerHolder.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }
}
