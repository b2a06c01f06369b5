package unnamed;

import java.util.List;

/**
 * Animates x and y from two separate values; there are no combined keyframes, only per-axis ones.
 */
public final class SplitDimensionPathValue implements AnimatableValue {
    public final DashFactory xPathValue;
    public final DashFactory yPathValue;

    public SplitDimensionPathValue(DashFactory pathValue, DashFactory jsonValue) {
        this.xPathValue = pathValue;
        this.yPathValue = jsonValue;
    }

    @Override
    public final BaseAnimation createKeyframes() {
        // Both factories must produce FloatAnimation, or the cast throws ClassCastException.
        FloatAnimation xPath = (FloatAnimation) xPathValue.createKeyframes();
        FloatAnimation yPath = (FloatAnimation) yPathValue.createKeyframes();
        return new SplitDimensionAnimation(xPath, yPath);
    }

    @Override
    public final List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final boolean isStatic() {
        // Static only when both axes are static.
        return xPathValue.isStatic() && yPathValue.isStatic();
    }
}
