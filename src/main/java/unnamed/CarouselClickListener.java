/*
 * One click listener whose behaviour depends on mode. Modes 0 and 1 page a PagedListHost forward
 * or backward relative to the visible items of its RecyclerView. Any other mode forwards a
 * prebuilt menu item to a ToolbarWrapper's window callback. The toolbar constructor fixes mode 2
 * and builds the ActionItem once from the toolbar's context and title, so the item keeps the title
 * as it was at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class CarouselClickListener implements View.OnClickListener {
    
    public final int mode;

    public final Object target;

    public final Object argument;

    public CarouselClickListener(ToolbarWrapper wrapper) {
        this.mode = 2;
        this.target = wrapper;
        Context context = wrapper.toolbar.getContext();
        CharSequence title = wrapper.title;
        ActionItem item = new ActionItem();
        item.numericModifiers = 4096;
        item.alphabeticModifiers = 4096;
        item.iconTintList = null;
        item.iconTintMode = null;
        item.hasIconTint = false;
        item.hasIconTintMode = false;
        item.flags = 16;
        item.context = context;
        item.title = title;
        this.argument = item;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                PagedListHost host = ((PagedListHost) this.target);
                // Mode 0 takes the first visible position and asks for the page after it: first
                // visible 3 gives pageAt(4). The layout manager must be a LinearLayoutManager or
                // the cast throws.
                int listState = ((LinearLayoutManager) host.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                PageAdapter adapter = (PageAdapter) this.argument;
                adapter.direction = 2;
                host.showPage(adapter.pageAt(listState + 1));
                break;
            }
            case 1: {
                PagedListHost host = ((PagedListHost) this.target);
                // Mode 1 mirrors mode 0 from the last visible position: last visible 5 gives
                // pageAt(4).
                int listState = ((LinearLayoutManager) host.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                PageAdapter adapter = (PageAdapter) this.argument;
                adapter.direction = 1;
                host.showPage(adapter.pageAt(listState - 1));
                break;
            }
            default: {
                ToolbarWrapper wrapper = ((ToolbarWrapper) this.target);
                Window.Callback safeCallback = wrapper.windowCallback;
                // The item is dispatched only when a callback exists and the menu has been
                // prepared; otherwise the click does nothing.
                if (safeCallback != null && wrapper.menuPrepared) {
                    safeCallback.onMenuItemSelected(0, (ActionItem) this.argument);
                }

            }
        }
    }

    public CarouselClickListener(PagedListHost host, PageAdapter adapter, int mode) {
        this.mode = mode;
        this.target = host;
        this.argument = adapter;
    }
}
