/*
 * Property accessor for animations that reads and writes a float on one of two kinds of target.
 * Kind 0 drives an InterpolatorHolder's progress on a 0 to 10000 scale and animates a fade state
 * whenever the progress enters or leaves a configured range. Every other kind hands the value to
 * MaterialButton's static helpers. getValue returns the value on the same scale that setValue
 * accepts.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.button.MaterialButton;

public final class ButtonProgressProperty extends Checks2 {
    public final int kind;

    public ButtonProgressProperty(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void setValue(final Object value, final float f) {
        switch (this.kind) {
            default: {
                MaterialButton.c((MaterialButton)value, f);
                return;
            }
            case 0: {
                final InterpolatorHolder interpolatorHolder = (InterpolatorHolder)value;
                // The stored progress is the value divided by 10000. For example, 2500 becomes
                // 0.25.
                interpolatorHolder.progressState.progress = f / 10000.0f;
                interpolatorHolder.invalidateSelf();
                final int n = (int)f;
                final ProgressRange range = interpolatorHolder.range;
                // The range work below runs only when validate(true) passes. Otherwise only the
                // progress is updated.
                if (range.validate(true)) {
                    final Context context = interpolatorHolder.context;
                    // The animator and both theme interpolators are built lazily, once per holder:
                    // 500 ms from 0 to 1, with linear as the fallback when a theme attribute is
                    // missing.
                    if (interpolatorHolder.animator == null) {
                        final LinearInterpolator linear = Interpolators.LINEAR;
                        interpolatorHolder.standardInterpolator = Coroutines.resolveThemeInterpolator(context, R.attr.motionEasingStandardInterpolator, linear);
                        interpolatorHolder.emphasizedInterpolator = Coroutines.resolveThemeInterpolator(context, R.attr.motionEasingEmphasizedAccelerateInterpolator, linear);
                        (interpolatorHolder.animator = new ValueAnimator()).setDuration(500L);
                        interpolatorHolder.animator.setFloatValues(0.0f, 1.0f);
                        interpolatorHolder.animator.setInterpolator(null);
                        interpolatorHolder.animator.addUpdateListener(new AnimationUpdateDispatcher(2, interpolatorHolder));
                    }
                    float n2;
                    // The target is 1 while the truncated value sits inside the scaled range. For
                    // example, with fractions 0.2 and 0.8, a value of 5000 lies within 2000 to
                    // 8000 and gives 1, while 9000 gives 0.
                    if (n >= 10000.0f * range.minFraction && n <= 10000.0f * range.maxFraction) {
                        n2 = 1.0f;
                    }
                    else {
                        n2 = 0.0f;
                    }
                    final float lastTargetValue = interpolatorHolder.lastTargetValue;
                    final ValueAnimator animator = interpolatorHolder.animator;
                    // When the target changes, any running animation is cancelled. Entering the
                    // range plays forward with the standard interpolator, and leaving it plays in
                    // reverse with the emphasized one.
                    if (n2 != lastTargetValue) {
                        if (animator.isRunning()) {
                            interpolatorHolder.animator.cancel();
                        }
                        if ((interpolatorHolder.lastTargetValue = n2) == 1.0f) {
                            interpolatorHolder.currentInterpolator = interpolatorHolder.standardInterpolator;
                            interpolatorHolder.animator.start();
                        }
                        else {
                            interpolatorHolder.currentInterpolator = interpolatorHolder.emphasizedInterpolator;
                            interpolatorHolder.animator.reverse();
                        }
                    }
                    else if (!animator.isRunning()) {
                        interpolatorHolder.progressState.targetProgress = n2;
                        interpolatorHolder.invalidateSelf();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final float getValue(final Object o) {
        switch (this.kind) {
            default: {
                return MaterialButton.b((MaterialButton)o);
            }
            case 0:
                // Converts the stored fraction back to the 0 to 10000 scale that setValue
                // receives.
                return ((InterpolatorHolder)o).progressState.progress * 10000.0f;
        }
    }
}
