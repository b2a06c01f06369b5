/*
 * Static helpers that pass their arguments straight to the platform constructors of
 * WindowInsetsAnimation and its Bounds; noOp does nothing. These can be called only on API level
 * 30 and above.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * Static factories for {@link WindowInsetsAnimation} instances and their bounds.
 */
public abstract class WindowInsetsAnimationFactory {

    public static void noOp() {
    }

    public static WindowInsetsAnimation.Bounds createBounds(final Insets lowerBound, final Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation createAnimation(
            final int typeMask,
            final Interpolator interpolator,
            final long duration) {
        // The duration is in milliseconds, as the platform constructor expects.
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }
}
