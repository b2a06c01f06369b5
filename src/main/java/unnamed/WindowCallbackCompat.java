/*
 * Static helpers that forward action-mode start and search requests to a Window.Callback and
 * return whatever it returns.
 */
package unnamed;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

public abstract class WindowCallbackCompat {
    public static ActionMode startActionMode(Window.Callback callback, ActionMode.Callback callback2, int type) {
        // type is passed through unchanged, for example ActionMode.TYPE_PRIMARY or TYPE_FLOATING.
        return callback.onWindowStartingActionMode(callback2, type);
    }

    public static boolean onSearchRequested(Window.Callback callback, SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }
}
