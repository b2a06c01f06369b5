/*
 * Callback contract that decides whether a MenuBuilder is handled and sets its selected state.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

public interface SelectionCallback {
    boolean shouldHandle(MenuBuilder selectable);
    void setSelected(MenuBuilder selectable, boolean selected);
}
