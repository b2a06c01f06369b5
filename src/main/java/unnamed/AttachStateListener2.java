package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

/**
 * One listener class shared by several targets. The variant picks the behaviour and the type the
 * target is cast to, so a mismatched pair throws ClassCastException on the first callback.
 */
public final class AttachStateListener2 implements View.OnAttachStateChangeListener {
    public final int variant;
    public final Object target;

    public AttachStateListener2(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    private final void markAttached(View view) {
    }

    private final void markDetached(View view) {
    }

    private final void releaseAttached(View view) {
    }

    private final void releaseDetached(View view) {
    }

    private final void unusedHook(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        int i = this.variant;
        Object obj = this.target;
        switch (i) {
            case 0:
                view.getClass();
                return;
            case 1:
                return;
            // Registers only while the host is attached and both the listener and the manager are
            // present; otherwise attaching does nothing.
            case 2:
                EndIconHost endIconHost = (EndIconHost) obj;
                AccessibilityManager accessibilityManager = endIconHost.accessibilityManager;
                if (endIconHost.touchExplorationListener != null && accessibilityManager != null && endIconHost.isAttachedToWindow()) {
                    accessibilityManager.addTouchExplorationStateChangeListener(endIconHost.touchExplorationListener);
                    return;
                }
                return;
            case 3:
                // Removing itself first makes the insets request happen only on the first attach.
                View view2 = (View) obj;
                view2.removeOnAttachStateChangeListener(this);
                WeakHashMap tags = ViewCompatHelper.tags;
                view2.requestApplyInsets();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        int i = this.variant;
        Object obj = this.target;
        switch (i) {
            // Detaching releases the ad slot; attaching does nothing for this variant.
            case 0:
                view.getClass();
                ((AdSlot) obj).release();
                return;
            case 1:
                // A dead observer cannot remove listeners, so the view's current observer replaces
                // it first. With no stored observer, only this listener is unregistered.
                LayoutObserverHolder layoutObserverHolder = (LayoutObserverHolder) obj;
                ViewTreeObserver viewTreeObserver = layoutObserverHolder.viewTreeObserver;
                if (viewTreeObserver != null) {
                    if (!viewTreeObserver.isAlive()) {
                        layoutObserverHolder.viewTreeObserver = view.getViewTreeObserver();
                    }
                    layoutObserverHolder.viewTreeObserver.removeGlobalOnLayoutListener(layoutObserverHolder.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            case 2:
                EndIconHost endIconHost = (EndIconHost) obj;
                AccessibilityManager.TouchExplorationStateChangeListener touchExplorationStateChangeListener = endIconHost.touchExplorationListener;
                if (touchExplorationStateChangeListener == null) {
                    return;
                }
                AccessibilityManager accessibilityManager = endIconHost.accessibilityManager;
                if (accessibilityManager != null) {
                    accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener);
                    return;
                }
                return;
            case 3:
                return;
            case 4:
                // The field is cleared only after a removal, so a second detach does nothing. With
                // no manager, the listener stays referenced.
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) obj;
                TouchExplorationListener touchExplorationListener = hideBottomViewOnScrollBehavior.h;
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
                // Same as variant 4, using the other behaviour's fields.
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) obj;
                TouchExplorationListener touchExplorationListener2 = hideViewOnScrollBehavior.c;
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
                // Same observer refresh and self-removal as variant 1, for any variant above 5.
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
