package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.benben.tuopeng.rocket.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ViewKeyDispatcher {
    public static final ArrayList unhandledKeyListeners = new ArrayList();
    public WeakHashMap viewMap;
    public SparseArray viewTags;
    public WeakReference lastFocusedView;

    /**
     * Depth-first walk over views registered in viewMap; an unregistered view is skipped along
     * with its whole subtree. On the way, each registered view's newest listener is dispatched.
     */
    public final View findUnhandledTarget(View view) {
        WeakHashMap map = this.viewMap;
        if (map != null && map.containsKey(view)) {
            if (view instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) view;
                // Children go from the last index to the first, so later children are tried before
                // earlier ones.
                for (int i = g.getChildCount() - 1; i >= 0; i--) {
                    View view2 = findUnhandledTarget(g.getChildAt(i));
                    if (view2 != null) {
                        return view2;
                    }
                }
            }
            ArrayList arrayList = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            if (arrayList != null) {
                // Only the most recently added listener is consulted.
                int i = arrayList.size() - 1;
                if (i >= 0) {
                    arrayList.get(i);
                    KeyListeners.dispatch();
                }
            }
        }
        return null;
    }
}
