package unnamed;

import android.content.Context;
import android.os.Parcelable;

/**
 * Presenter for a Selectable menu. State is exchanged as a Parcelable through saveState and
 * restoreState.
 */
public interface ViewPresenter {
    void onMenuClosed(Selectable menu, boolean closeAll);

    boolean onSubMenuSelected(SubMenuItem subMenu);

    void setCallback(SelectionCallback callback);

    void restoreState(Parcelable state);

    Parcelable saveState();

    boolean prepareItems();

    boolean openItem(ActionItem item);

    boolean closeItem(ActionItem item);

    void updateView(boolean refresh);

    void init(Context context, Selectable menu);

    int getId();
}
