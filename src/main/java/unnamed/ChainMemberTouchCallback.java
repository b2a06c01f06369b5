/*
 * Lets an ItemTouchHelper reorder rows by vertical drag only. Each move reaches the listener as a
 * pair of adapter positions. Once the dragged view is released, the superclass's own clean-up runs
 * first and only then is the listener told.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drag-to-reorder of a member list: moves go to the adapter, which hears when a drag ends. */
public final class ChainMemberTouchCallback extends ItemTouchHelper.SimpleCallback {
    public final ItemTouchListener listener;

    public ChainMemberTouchCallback(ItemTouchListener listener) {
        // Drag flags are UP | DOWN and swipe flags are 0, so rows move only vertically and swiping
        // never starts, which is why onSwiped is empty.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        return listener.onItemMove(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listener.onClearView();
    }
}
