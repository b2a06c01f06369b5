package unnamed;

import android.view.View;

/** A tap on the operations line of a row: the item goes to the adapter's link click. */
public final class LinkClickHandler implements View.OnClickListener {
    public final int kind;
    public final LineListAdapter adapter;
    public final AdItem item;

    public LinkClickHandler(int kind, LineListAdapter adapter, AdItem item) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onLinkClick.invoke(this.item);
    }
}
