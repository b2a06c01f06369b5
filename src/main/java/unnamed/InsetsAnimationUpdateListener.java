/*
 * On each animator frame this pushes the frame's fraction into the animation state and reads back
 * its interpolated fraction. It builds a WindowInfo that moves each inset type chosen by typeMask
 * from the start insets towards the end insets, while other types keep their start values. It then
 * applies the result to the view together with this one animation state. The builder class depends
 * on the running SDK level, and every builder is seeded with the start insets.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;

public final class InsetsAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationState animationState;
    public final WindowInfo startInsets;
    public final WindowInfo endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationUpdateListener(AnimationState animationState, WindowInfo startInsets, WindowInfo endInsets, int typeMask, View view) {
        this.animationState = animationState;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = animator.getAnimatedFraction();
        AnimationState animationState = this.animationState;
        // setFraction must run before getInterpolatedFraction, or the insets would be computed
        // from the previous frame's fraction.
        animationState.impl.setFraction(value);
        float f = animationState.impl.getInterpolatedFraction();
        PathInterpolator interpolator = InsetsAnimationHelper.interpolator;
        WindowInfo startInsets = this.startInsets;

        SystemGestureRects systemGestureRects;
        if (Build.VERSION.SDK_INT >= 36) {
            systemGestureRects = new SystemGestureRects36(startInsets);
        } else if (Build.VERSION.SDK_INT >= 35) {
            systemGestureRects = new SystemGestureRects35(startInsets);
        } else if (Build.VERSION.SDK_INT >= 34) {
            systemGestureRects = new SystemGestureRects34(startInsets);
        } else if (Build.VERSION.SDK_INT >= 31) {
            systemGestureRects = new ConfigHolder(startInsets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            systemGestureRects = new SystemGestureRects30(startInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            systemGestureRects = new SystemGestureRects29(startInsets);
        } else {
            systemGestureRects = new SystemGestureRectsLegacy(startInsets);
        }

        // i steps through 1, 2, 4, … 512, so the loop visits ten single-bit inset types.
        for (int i = 1; i <= 512; i <<= 1) {
            if ((this.typeMask & i) == 0) {
                systemGestureRects.setInsets(i, this.startInsets.impl.getInsets(i));
            } else {
                Insets2 insets2 = this.startInsets.impl.getInsets(i);
                Insets2 insets2B = this.endInsets.impl.getInsets(i);
                // The amount passed per edge is (start − end) × (1 − f) + 0.5, truncated to int.
                // For example, start left 100, end left 0 and f 0.25 give 75.5, passed as 75. At f
                // 1 every edge passes 0.
                float f3 = 1.0f - f;
                // 使用四舍五入精度插值
                systemGestureRects.setInsets(i, WindowInfo.inset(insets2, (int) ((insets2.left - insets2B.left) * f3 + 0.5), (int) ((insets2.top - insets2B.top) * f3 + 0.5), (int) ((insets2.right - insets2B.right) * f3 + 0.5), (int) ((insets2.bottom - insets2B.bottom) * f3 + 0.5)));
            }
        }
        // The list holds only this listener's animation state, so only that animation is reported
        // with the new insets.
        InsetsAnimationHelper.applyInsets(this.view, systemGestureRects.getWindowInfo(), Collections.singletonList(animationState));
    }
}
