/*
 * A text view that also applies the line height defined in a text appearance when that appearance
 * is set. This happens only when the theme's textAppearanceLineHeightEnabled is on, which is true
 * if unset. android:lineHeight is tried first, then the app lineHeight attribute, and if neither
 * resolves the current line height is kept.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

import com.benben.tuopeng.rocket.R;

public final class LineHeightTextView extends AppCompatTextView {

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int textAppearance) {
        super.setTextAppearance(context, textAppearance);
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            Resources.Theme theme = context.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(textAppearance, R.styleable.MaterialTextAppearance);
            Context viewContext = this.getContext();
            int[] indices = new int[]{R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight};
            // -1 means not found; any result of 0 or more ends the loop before the next attribute
            // is tried.
            int lineHeight = -1;
            int index = 0;

            // Use the first line height attribute that resolves to a value
            for (int count = indices.length; index < count; ++index) {
                int attrIndex = indices[index];
                if (lineHeight >= 0) {
                    break;
                }
                int value = -1;
                // The value is resolved against the view's own context, and the passed default of
                // -1 comes back when the attribute is missing.
                lineHeight = MaterialResources.getDimensionPixelSize(viewContext, ta, attrIndex, value);
            }
            // The array is recycled once both values are read, before setLineHeight.
            ta.recycle();
            if (lineHeight >= 0) {
                this.setLineHeight(lineHeight);
            }
        }
    }
}
