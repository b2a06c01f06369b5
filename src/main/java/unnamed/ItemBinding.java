/*
 * Holds the five views of one proxy chain member row as final fields, so the adapter and click
 * listeners reach them without lookups. ItemViewClickListener reads spMemberRemark from here to
 * show its suggestions.
 */
package unnamed;

import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of item_recycler_proxy_chain_member, bound by ProxyChainMemberAdapter.
 */
public final class ItemBinding {
    public final LinearLayout root;
    public final ImageView btnMemberDropdown;
    public final ImageView layoutRemove;
    /**
     * The remark field. A click on the row or the dropdown button focuses it before its suggestion
     * list opens.
     */
    public final AutoCompleteTextView spMemberRemark;
    public final TextView tvMemberIndex;

    public ItemBinding(LinearLayout root, ImageView btnMemberDropdown, ImageView layoutRemove, AutoCompleteTextView spMemberRemark, TextView tvMemberIndex) {
        this.root = root;
        this.btnMemberDropdown = btnMemberDropdown;
        this.layoutRemove = layoutRemove;
        this.spMemberRemark = spMemberRemark;
        this.tvMemberIndex = tvMemberIndex;
    }
}
