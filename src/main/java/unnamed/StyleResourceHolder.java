package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

public final class StyleResourceHolder {

    public final EndIconHost owner;
    public final SparseArray cache = new SparseArray<>();
    public final int primaryResId;
    public final int secondaryResId;

    public StyleResourceHolder(EndIconHost endIconHost, StyledAttributes attributes) {
        this.owner = endIconHost;
        TypedArray array = attributes.typedArray;
        // Both IDs are read once at construction and are 0 when the attribute is unset.
        this.primaryResId = array.getResourceId(28, 0);
        this.secondaryResId = array.getResourceId(53, 0);
    }
}
