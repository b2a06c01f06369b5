/*
 * Reacts to a view attaching to or detaching from a window; variant chooses the behaviour and
 * target supplies what it acts on. Variant 3 treats target as a view: on its first attach it stops
 * listening and asks for window insets again. Variant 0 releases an ad slot when the view
 * detaches.
 */
package unnamed;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int variant;
    public final Object target;

    public AttachStateListener(int i, Object obj) {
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
            // The listener removes itself first so the insets request happens once, and later
            // re-attaches do not repeat it.
            case 3:
                View view2 = (View) obj;
                view2.removeOnAttachStateChangeListener(this);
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
            case 0:
                // The class call fails only on a null view. In this variant target must be an
                // AdSlot, or the cast throws.
                view.getClass();
                ((AdSlot) obj).release();
                return;
            case 3:
                return;
            default:
                return;
        }
    }
}
