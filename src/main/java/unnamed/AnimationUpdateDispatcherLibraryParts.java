package unnamed;

import android.view.View;

import com.google.android.material.timepicker.ClockHandView;

/**
 * Copies of library internals that stood in AnimationUpdateDispatcher: Material's clock face (0)
 * and package-private ClockHandView (1), the determinate drawable's private progress state (2), an
 * obfuscated alpha target (3) and the action bar's view (5). No app path reaches them (the only
 * caller, ButtonProgressProperty kind 2, is itself never constructed), and they name private
 * internals of those libraries, so this file is kept out of the build (left out); it holds their
 * lines unchanged, moved from AnimationUpdateDispatcher.
 */
final class AnimationUpdateDispatcherLibraryParts {
    public final int kind;
    public final Object target;

    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                ClockFace clockFace = (ClockFace) this.target;
                clockFace.animationValue = (Float) valueAnimator.getAnimatedValue();
                clockFace.invalidate();
                break;
            case 1:
                ClockHandView clockHandView = (ClockHandView) this.target;
                int i = ClockHandView.n;
                clockHandView.b((Float) valueAnimator.getAnimatedValue());
                break;
            case 2:
                InterpolatorHolder interpolatorHolder = (InterpolatorHolder) this.target;
                interpolatorHolder.state.fraction = interpolatorHolder.interpolator.getInterpolation(interpolatorHolder.animator.getAnimatedFraction());
                break;
            case 3:
                ih0 alphaTarget = (wd0) this.target;
                float alpha = (Float) valueAnimator.getAnimatedValue();
                alphaTarget.d.setAlpha(alpha);
                break;
            case 5:
                ((View) ((ActionHost) ((TaggedHolder) this.target).target).view.getParent()).invalidate();
                break;
        }
    }
}
