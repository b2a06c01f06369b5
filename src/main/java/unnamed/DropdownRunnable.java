/*
 * Runs one of two actions on a DropdownPopup. Index 0 hides the list selection and requests a
 * layout; any other index shows the popup again, with input method mode 2, when its attached list
 * holds more items than child views and has no more children than maxListItems.
 */
package unnamed;

import android.view.View;

public final class DropdownRunnable implements Runnable {
    public final int index;
    public final DropdownPopup dropdown;

    public DropdownRunnable(DropdownPopup dropdown, int i) {
        this.index = i;
        this.dropdown = dropdown;
    }

    @Override
    public final void run() {
        int index = this.index;
        DropdownPopup popup = this.dropdown;
        switch (index) {
            case 0:
                DropDownListView dropDownListView = popup.list;
                if (dropDownListView != null) {
                    dropDownListView.setListSelectionHidden(true);
                    dropDownListView.requestLayout();
                }
                return;
            default:
                View list = popup.list;
                // For example, 20 items, 8 children and a maxListItems of 10 cause the popup to be
                // shown again.
                if (list != null && list.isAttachedToWindow() && popup.list.getCount() > popup.list.getChildCount() && popup.list.getChildCount() <= popup.maxListItems) {
                    popup.popupWindow.setInputMethodMode(2);
                    popup.show();
                    return;
                }
                return;
        }
    }
}
