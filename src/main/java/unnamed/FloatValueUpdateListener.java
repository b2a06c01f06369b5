/*
 * Drives a WheelView's angle from a running ValueAnimator: on each frame the animated value is
 * stored into angle and the view is invalidated so it redraws at the new angle. The animator must
 * produce Float values or the cast throws.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class FloatValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final WheelView view;

    public FloatValueUpdateListener(WheelView view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.kind;
        WheelView progressView = this.view;
        switch (i) {
            case 0:
                progressView.angle = (Float) valueAnimator.getAnimatedValue();
                progressView.invalidate();
                return;
            default:
                progressView.angle = (Float) valueAnimator.getAnimatedValue();
                progressView.invalidate();
                return;
        }
    }
}
