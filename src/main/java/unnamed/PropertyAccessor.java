/*
 * Lets a dynamic animation read and write one View property, chosen by $parameterCount.
 */
package unnamed;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public final class PropertyAccessor extends FloatPropertyCompat {
    public final int $parameterCount;

    /**
     * 0 is alpha, 1 scaleX, 2 scaleY, 3 rotation, 4 rotationX, and any other value rotationY.
     * setValue and getValue use the same mapping, so an animation reads back the value it wrote.
     * The superclass gets null, so the property has no name.
     */
    public PropertyAccessor(int i) {
        super(null);
        this.$parameterCount = i;
    }

    @Override
    public final void setValue(Object obj, float f) {
        switch (this.$parameterCount) {
            case 0:
                ((View) obj).setAlpha(f);
                break;
            case 1:
                ((View) obj).setScaleX(f);
                break;
            case 2:
                ((View) obj).setScaleY(f);
                break;
            case 3:
                ((View) obj).setRotation(f);
                break;
            case 4:
                ((View) obj).setRotationX(f);
                break;
            default:
                ((View) obj).setRotationY(f);
                break;
        }
    }

    @Override
    public final float getValue(Object obj) {
        switch (this.$parameterCount) {
            case 0:
                return ((View) obj).getAlpha();
            case 1:
                return ((View) obj).getScaleX();
            case 2:
                return ((View) obj).getScaleY();
            case 3:
                return ((View) obj).getRotation();
            case 4:
                return ((View) obj).getRotationX();
            default:
                return ((View) obj).getRotationY();
        }
    }

}
