/*
 * Contract for an object that presents an appcompat MenuBuilder. It is initialised with a context
 * and menu, receives item expand and collapse, submenu and close events, refreshes its view on
 * request, reports an id, and saves and restores its state as a Parcelable.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface ViewPresenter {
    void onMenuClosed(MenuBuilder menu, boolean closeAll);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void setCallback(SelectionCallback callback);

    void restoreState(Parcelable state);

    Parcelable saveState();

    boolean prepareItems();

    boolean openItem(MenuItemImpl item);

    boolean closeItem(MenuItemImpl item);

    void updateView(boolean refresh);

    void init(Context context, MenuBuilder menu);

    int getId();
}
