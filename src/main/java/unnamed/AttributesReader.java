/*
 * Reads a view's styled attributes from the constraint-layout PropertySet styleable into four
 * public fields. A field keeps its current value when its attribute is absent, so set defaults
 * before calling readAttributes.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public final class AttributesReader {
    public int gravity;
    public float spacing;
    public float ratio;
    public int maxLines;

    public final void readAttributes(Context context, AttributeSet set) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, androidx.constraintlayout.widget.R.styleable.PropertySet);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // Only attributes that actually carry a value are listed by the index loop, so unset ones
        // leave their fields untouched.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 1) {
                this.ratio = obtainStyledAttributes.getFloat(index, this.ratio);
            } else if (index == 0) {
                // The stored integer selects from the table below, so a stored 1 leaves the
                // gravity field holding View.INVISIBLE; a value outside 0 to 2 throws
                // ArrayIndexOutOfBoundsException.
                int i2 = obtainStyledAttributes.getInt(index, this.gravity);
                this.gravity = i2;
                // The attribute holds an index into the table of actual values.
                this.gravity = new int[]{View.VISIBLE, View.INVISIBLE, View.GONE}[i2];
            } else if (index == 4) {
                this.maxLines = obtainStyledAttributes.getInt(index, this.maxLines);
            } else if (index == 3) {
                this.spacing = obtainStyledAttributes.getFloat(index, this.spacing);
            }
        }
        // Recycling releases the TypedArray, so it must come after the loop and the array must not
        // be read afterwards.
        obtainStyledAttributes.recycle();
    }
}
