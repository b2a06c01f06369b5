package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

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
     * with its whole subtree. On the way, each registered view's newest listener is offered the
     * event; the first view whose listener handles it is the target.
     */
    public final View findUnhandledTarget(View view, KeyEvent event) {
        WeakHashMap map = this.viewMap;
        if (map != null && map.containsKey(view)) {
            if (view instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) view;
                // Children go from the last index to the first, so later children are tried before
                // earlier ones.
                for (int i = g.getChildCount() - 1; i >= 0; i--) {
                    View view2 = findUnhandledTarget(g.getChildAt(i), event);
                    if (view2 != null) {
                        return view2;
                    }
                }
            }
            ArrayList arrayList = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
            if (arrayList != null) {
                // Only the most recently added listener is consulted.
                int i = arrayList.size() - 1;
                if (i >= 0 && ((ViewCompat.OnUnhandledKeyEventListenerCompat) arrayList.get(i)).onUnhandledKeyEvent(view, event)) {
                    return view;
                }
            }
        }
        return null;
    }
}
