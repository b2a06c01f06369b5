/*
 * Watches scrolling in the popup's list and, when the user starts a touch scroll, runs the popup's
 * DropdownRunnable at once instead of waiting for its posted run.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final DropdownPopup panel;

    public PopupScrollListener(DropdownPopup dropdownPopup) {
        this.panel = dropdownPopup;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        DropdownPopup dropdownPopup = this.panel;
        DropdownRunnable dropdownRunnable = dropdownPopup.r;
        PopupWindow popupWindow = dropdownPopup.z;
        // State 1 is SCROLL_STATE_TOUCH_SCROLL, and input method mode 2 is
        // INPUT_METHOD_NOT_NEEDED, which returns early.
        if (i == 1) {
            if (popupWindow.getInputMethodMode() == 2) {
                return;
            }
            if (popupWindow.getContentView() != null) {
                // Removing the queued callback first keeps the runnable from running a second time
                // later.
                dropdownPopup.v.removeCallbacks(dropdownRunnable);
                dropdownRunnable.run();
            }
        }
    }
}
