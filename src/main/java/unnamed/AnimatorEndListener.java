package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the lucky wheel's stop animation: the wheel rests on the target segment, which is
 * selected, and the finish task runs. A cancelled animation (a new spin or the dialog closing)
 * leaves both alone.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final WheelView view;
    public final float finalAngle;
    public final int index;
    public final Runnable finish;
    public boolean cancelled;

    public AnimatorEndListener(WheelView view, float finalAngle, int index, Runnable finish) {
        this.view = view;
        this.finalAngle = finalAngle;
        this.index = index;
        this.finish = finish;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        view.angle = ActivityKit.normalizeAngle(finalAngle);
        view.selectedIndex = index;
        view.invalidate();
        finish.run();
    }
}
