/*
 * Animation listener that, once a view's animation ends, posts a follow-up runnable to the
 * container view rather than doing the work inside the animation callback. The target, container,
 * view and info are all set once at construction and held in final fields.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.Objects;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final androidx.fragment.app.u target;
    public final ViewGroup container;
    public final View view;
    public final androidx.fragment.app.d info;

    public AnimationEndListener(androidx.fragment.app.u target, ViewGroup viewGroup, View view, androidx.fragment.app.d info) {
        this.target = target;
        this.container = viewGroup;
        this.view = view;
        this.info = info;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ViewGroup viewGroup = this.container;
        // Posting puts the work on the container's message queue. It therefore runs after
        // onAnimationEnd has returned, not during the animation framework's own callback.
        viewGroup.post(new ScrollRunnable(2, this));
        if (androidx.fragment.app.p.E(2)) {
            Objects.toString(this.target);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (androidx.fragment.app.p.E(2)) {
            Objects.toString(this.target);
        }
    }
}
