/*
 * Value wrapper around an Android DisplayCutout, whose equality, hash and string form all come
 * from the wrapped cutout.
 */
package unnamed;

import android.view.DisplayCutout;

public final class DisplayCutoutCompat
{
    public final DisplayCutout displayCutout;
    
    public DisplayCutoutCompat(DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Object class1 = o.getClass();
            Object class2 = DisplayCutoutCompat.class;
            // An exact class match is required rather than instanceof; equal wrappers also have
            // equal hashes because both methods delegate to the same cutout.
            if (class2 != class1) {
            	return false;
            }
            DisplayCutoutCompat other = (DisplayCutoutCompat) o;
            return displayCutout.equals(other.displayCutout);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        return displayCutout.hashCode();
    }
    
    @Override
    public final String toString() {
        return "DisplayCutoutCompat{" + displayCutout + "}";
    }
    
}
