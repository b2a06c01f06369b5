/*
 * When an entry is picked from an adapter view inside a list row, writes the entry's trimmed text
 * into the adapter's members list at that row's position. A null item becomes an empty string.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	public final ProxyChainMemberAdapter adapter;
	public final ItemViewHolder holder;
	public ItemClickListener(ItemViewHolder holder, ProxyChainMemberAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ArrayList members = this.adapter.members;
		int currentPos = this.holder.getBindingAdapterPosition();
		Object item = parent.getItemAtPosition(position);
		String string = item != null ? item.toString() : null;
		String s = StringsKt.trim(string == null ? "" : string).toString();
		// The row reports -1 when it has no binding position, for example while it is being
		// removed; the size check also guards against a list that has shrunk. In either case the
		// write is skipped.
		if (currentPos >= 0 && currentPos < members.size())
			members.set(currentPos, s);
	}
}
