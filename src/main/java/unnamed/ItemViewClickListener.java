package unnamed;

import android.view.View;

/**
 * Clicks on a proxy chain member row: the remark field (kind 0), the dropdown button (kind 1) and
 * the row itself (any other kind) all open the remark suggestions.
 */
public final class ItemViewClickListener implements View.OnClickListener {
    public final ItemViewHolder holder;
    public final int kind;

    public ItemViewClickListener(ItemViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind != 0) {
            holder.binding.spMemberRemark.requestFocus();
        }
        holder.binding.spMemberRemark.showDropDown();
    }
}
