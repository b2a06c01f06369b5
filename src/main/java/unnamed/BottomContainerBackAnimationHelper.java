/*
 * Drives the predictive-back shrink of a bottom container view. As back progress rises, the view
 * is scaled down toward its bottom edge by at most the fixed dimension distances read from
 * resources in the constructor. createRestoreAnimator animates the view back to full size. When
 * the view is a ViewGroup, each child gets its own vertical scale so its content is not stretched
 * by the parent's uneven squash.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.motion.MaterialBackAnimationHelper;

public final class BottomContainerBackAnimationHelper extends MaterialBackAnimationHelper {

    /**
     * Largest width loss in pixels; dividing by the view width turns it into a scale fraction.
     */
    public final float scaleXDistance;
    public final float scaleYDistance;

    public BottomContainerBackAnimationHelper(View view) {
        super(view);
        Resources resources = view.getResources();

        this.scaleXDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.scaleYDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }

    /**
     * Animates the view's scaleX and scaleY, and each child's scaleY, back to 1 together on a
     * fast-out-slow-in curve; the caller starts the set.
     */
    public final AnimatorSet createRestoreAnimator() {
        AnimatorSet set = new AnimatorSet();
        Property property = View.SCALE_X;
        float[] values = new float[]{1.0F};
        View view = this.view;
        set.playTogether(ObjectAnimator.ofFloat(view, property, values),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{1.0F}));

        // Children need their scaleY reset too, because updateBackProgress sets it separately from
        // the parent's.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); ++i) {
                set.playTogether(ObjectAnimator.ofFloat(group.getChildAt(i), View.SCALE_Y, new float[]{1.0F}));
            }
        }

        set.setInterpolator(new FastOutSlowInInterpolator());
        return set;
    }

    /**
     * Maps back progress onto scales. Example: width 400 px and scaleXDistance 40 px give
     * maxScaleX 0.1; at an interpolated progress of 0.5 the offset is 0.05, so scaleX is 0.95.
     */
    public final void updateBackProgress(float progress) {
        float interpolated = interpolateProgress(progress);
        View view = this.view;
        float width = view.getWidth();
        float height = view.getHeight();
        // A view with zero width or height is left untouched, which also keeps the division from
        // running with a zero divisor.
        if ((width > 0.0F) && (height > 0.0F)) {
            float maxScaleX = this.scaleXDistance / width;
            float maxScaleY = this.scaleYDistance / height;
            float scaleXOffset = AnimationUtils.lerp(0.0F, maxScaleX, interpolated);
            float scaleYOffset = AnimationUtils.lerp(0.0F, maxScaleY, interpolated);
            float scaleX = 1.0F - scaleXOffset;
            float scaleY = 1.0F - scaleYOffset;
            if (!(Float.isNaN(scaleX) || Float.isNaN(scaleY))) {
                view.setScaleX(scaleX);
                // With the pivot at the bottom edge, the container stays anchored to the bottom
                // and shrinks upward.
                view.setPivotY(height);
                view.setScaleY(scaleY);
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;

                    for (int i = 0; i < group.getChildCount(); ++i) {
                        View child = group.getChildAt(i);
                        // A pivot of -top puts each child's pivot on the parent's top edge.
                        // Example: scaleX 0.95 and scaleY 0.9 give a child scaleY of about 1.056,
                        // so 0.9 × 1.056 comes back to 0.95.
                        child.setPivotY(-child.getTop());
                        // Counter the parent's vertical squash so children keep the horizontal ratio
                        child.setScaleY(scaleY != 0.0F ? scaleX / scaleY : 1.0F);
                    }
                }

            }
        }
    }
}
