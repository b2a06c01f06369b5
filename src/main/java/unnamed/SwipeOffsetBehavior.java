/*
 * CoordinatorLayout behavior that lays a child out normally and then applies an offset through a
 * ViewOffsetHelper. An offset put in pendingOffset before layout is given to the helper on the
 * next onLayoutChild and then cleared.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class SwipeOffsetBehavior extends CoordinatorBehavior {
    public ViewOffsetHelper viewOffsetHelper;
    public int pendingOffset = 0;

    public SwipeOffsetBehavior() {}

    public SwipeOffsetBehavior(int i) {}

    public void layoutChild(CoordinatorLayout coordinatorLayout, View child, int layoutDirection) {
        coordinatorLayout.k(child, layoutDirection);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        layoutChild(coordinatorLayout, view, layoutDirection);
        // The helper is created once and bound to the first view laid out, and later calls keep
        // using that view.
        if (this.viewOffsetHelper == null) {
            ViewOffsetHelper helper = new ViewOffsetHelper();
            helper.d = view;
            this.viewOffsetHelper = helper;
        }
        ViewOffsetHelper viewOffsetHelper = this.viewOffsetHelper;
        View helperView = (View) viewOffsetHelper.d;
        // Top and left are read after layoutChild, so they show the new layout position before b()
        // runs.
        viewOffsetHelper.a = helperView.getTop();
        viewOffsetHelper.b = helperView.getLeft();
        this.viewOffsetHelper.b();
        // A pendingOffset of 0 means nothing is queued, so an offset of 0 cannot be queued this
        // way.
        int i = this.pendingOffset;
        if (i != 0) {
            ViewOffsetHelper viewOffsetHelper2 = this.viewOffsetHelper;
            if (viewOffsetHelper2.c != i) {
                viewOffsetHelper2.c = i;
                viewOffsetHelper2.b();
            }
            this.pendingOffset = 0;
        }
        return true;
    }

    /**
     * Returns 0 until the first layout has created the helper.
     */
    public final int getTopAndBottomOffset() {
        ViewOffsetHelper viewOffsetHelper = this.viewOffsetHelper;
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.c;
        }
        return 0;
    }
}
