/*
 * LinearLayoutCompat layout params with six extra public fields for per-child flags and indices.
 * Each constructor only forwards to the matching superclass constructor, so the extra fields start
 * at false or zero until set.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class ExtendedLayoutParams extends LinearLayoutCompat.LayoutParams {
    public boolean expanded;
    public int gravityIndex;
    public int weightIndex;
    public boolean visible;
    public boolean wrapped;
    public boolean pinned;

    public ExtendedLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
