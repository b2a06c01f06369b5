/*
 * Finishes a view's transition when its animator ends. It ends the view transition on group,
 * applies state from the operation to the view only when isPop is set, and then calls
 * callback.a().
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public final class TransitionEndListener extends AnimatorListenerAdapter {
    public final androidx.fragment.app.d callback;
    public final androidx.fragment.app.u transition;
    public final ViewGroup group;
    public final boolean isPop;
    public final View view;

    public TransitionEndListener(ViewGroup viewGroup, View view, boolean isPop, androidx.fragment.app.u operation, androidx.fragment.app.d callback) {
        this.group = viewGroup;
        this.view = view;
        this.isPop = isPop;
        this.transition = operation;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // This runs first so that group stops holding the view as transitioning before any state
        // is applied or the callback runs.
        this.group.endViewTransition(this.view);
        boolean isPop = this.isPop;
        androidx.fragment.app.u operation = this.transition;
        if (isPop) {
            HashUtils.applyState(this.view, operation.a);
        }
        this.callback.a();
        if (androidx.fragment.app.p.E(2)) {
            Objects.toString(operation);
        }
    }
}
