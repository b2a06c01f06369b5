package unnamed;

import android.view.View;

/**
 * Where a snackbar goes: the view it is shown on, and a visible floating action button it keeps
 * clear of (or null).
 */
public final class ViewPair {
    public final View anchor;
    public final View fab;

    public ViewPair(View anchor, View fab) {
        this.anchor = anchor;
        this.fab = fab;
    }
}
