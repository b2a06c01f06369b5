package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks a view up among the direct children of an inflated root, the way view binding does.
 */
public final class ViewLookup {
    private ViewLookup() {
    }

    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
