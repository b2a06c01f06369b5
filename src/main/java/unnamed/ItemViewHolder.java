/*
 * Wraps one row binding and switches the row's background to show or clear selection.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements Selectable {
    public final ItemBinding binding;

    public ItemViewHolder(ItemBinding itemBinding) {
        super((LinearLayout) itemBinding.root);
        this.binding = itemBinding;
    }

    @Override
    public final void highlight() {
        this.itemView.setBackgroundColor(this.itemView.getContext().getColor(R.color.colorCardSelected));
    }

    @Override
    public final void clearSelection() {
        // Color 0 is fully transparent, so this removes the highlight rather than painting a
        // color.
        this.itemView.setBackgroundColor(0);
    }

}
