/*
 * Reacts to animator end and repeat events for an IndicatorHost, with the mode chosen at
 * construction deciding what happens. In mode 1, the end of an animation cancels the host's
 * animation and then hands the host's target, cast to TabItemData, to its callback if one is set.
 * In mode 0, each repeat moves the host to its next color and marks the colors as changed. Every
 * other mode and event only runs the adapter's default.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndRepeatListener extends AnimatorListenerAdapter {
    public final int mode;
    public final IndicatorHost owner;

    public AnimatorEndRepeatListener(IndicatorHost indicatorHost, int i) {
        this.mode = i;
        this.owner = indicatorHost;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = this.mode;
        IndicatorHost indicatorHost = this.owner;
        switch (i) {
            case 1:
                super.onAnimationEnd(animator);
                indicatorHost.cancelAnimation();
                AnimationCallback animationCallback = indicatorHost.animationCallback;
                if (animationCallback != null) {
                    animationCallback.onAnimationEnd((TabItemData) indicatorHost.target);
                    return;
                }
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                super.onAnimationRepeat(animator);
                // With three colors, index 2 becomes (2 + 1) % 3 = 0. An empty colors array makes
                // the modulo throw ArithmeticException.
                IndicatorHost indicatorHost = this.owner;
                // Advance to the next color, wrapping around
                indicatorHost.colorIndex = (indicatorHost.colorIndex + 1) % indicatorHost.spec.colors.length;
                indicatorHost.colorsChanged = true;
                return;
            default:
                super.onAnimationRepeat(animator);
                return;
        }
    }
}
