/*
 * Animatable position whose x and y come from two separate float values. createAnimation builds a
 * keyframe animation for each axis and joins the two in a SplitDimensionPathKeyframeAnimation, and
 * the value counts as static only when both axes are.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;

import java.util.List;

public final class SplitDimensionPathValue implements AnimatableValue {
    public final AnimatableFloatValue xPathValue;
    public final AnimatableFloatValue yPathValue;

    public SplitDimensionPathValue(AnimatableFloatValue pathValue, AnimatableFloatValue jsonValue) {
        this.xPathValue = pathValue;
        this.yPathValue = jsonValue;
    }

    @Override
    public final BaseKeyframeAnimation createAnimation() {
        // The casts require each float value to create a FloatKeyframeAnimation; any other
        // animation type throws ClassCastException here.
        FloatKeyframeAnimation xPath = (FloatKeyframeAnimation) xPathValue.createAnimation();
        FloatKeyframeAnimation yPath = (FloatKeyframeAnimation) yPathValue.createAnimation();
        return new SplitDimensionPathKeyframeAnimation(xPath, yPath);
    }

    @Override
    public final List getKeyframes() {
        // No combined keyframe list exists, only the per-axis ones, so callers must go through
        // createAnimation.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final boolean isStatic() {
        return xPathValue.isStatic() && yPathValue.isStatic();
    }
}
