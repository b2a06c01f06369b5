package unnamed;

import android.view.DisplayCutout;

/**
 * Value wrapper around a platform DisplayCutout. Equality, hashing and text all delegate to the
 * wrapped cutout.
 */
public final class DisplayCutoutCompat
{
    public final DisplayCutout a;
    
    public DisplayCutoutCompat(DisplayCutout displayCutout) {
        this.a = displayCutout;
    }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Object class1 = o.getClass();
            Object class2 = DisplayCutoutCompat.class;
            if (class2 != class1) {
            	return false;
            }
            DisplayCutoutCompat other = (DisplayCutoutCompat) o;
            // Throws NullPointerException when this wrapper holds a null cutout.
            return a.equals(other.a);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        return a.hashCode();
    }
    
    @Override
    public final String toString() {
        return "DisplayCutoutCompat{" + a + "}";
    }
    
}
