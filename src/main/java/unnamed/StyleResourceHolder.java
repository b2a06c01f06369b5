/*
 * Captures two resource IDs from a TintTypedArray's underlying TypedArray, alongside the
 * LinearLayout passed in and an empty SparseArray cache.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TintTypedArray;

public final class StyleResourceHolder {

    public final LinearLayout owner;
    public final SparseArray cache = new SparseArray<>();
    public final int primaryResId;
    public final int secondaryResId;

    public StyleResourceHolder(LinearLayout endIconHost, TintTypedArray attributes) {
        this.owner = endIconHost;
        TypedArray array = attributes.getWrappedTypeArray();
        // 28 and 53 are indices into the styleable the array was obtained with; getResourceId
        // returns 0 when an attribute is absent.
        this.primaryResId = array.getResourceId(28, 0);
        this.secondaryResId = array.getResourceId(53, 0);
    }
}
