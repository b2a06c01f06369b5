/*
 * Keeps one row's binding and gives RecyclerView the binding's root as its item view.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One routing rule row.
 */
public final class RoutingItemViewHolder extends RecyclerView.ViewHolder {
    public final RoutingItemBinding binding;

    public RoutingItemViewHolder(RoutingItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
