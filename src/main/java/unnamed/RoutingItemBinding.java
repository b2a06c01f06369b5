/*
 * Holds the seven views of one routing rule row so the adapter can fill them through fields. The
 * constructor only stores them.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The views of item_recycler_routing_setting, bound by RoutingRuleAdapter.
 */
public final class RoutingItemBinding {
    /**
     * The row's outermost layout, which RoutingItemViewHolder hands to RecyclerView as the item
     * view.
     */
    public final LinearLayout root;
    public final SwitchCompat chkEnable;
    public final TextView domainIp;
    public final ImageView imgLocked;
    public final LinearLayout layoutEdit;
    public final TextView outboundTag;
    public final TextView remarks;

    public RoutingItemBinding(LinearLayout root, SwitchCompat chkEnable, TextView domainIp, ImageView imgLocked, LinearLayout layoutEdit, TextView outboundTag, TextView remarks) {
        this.root = root;
        this.chkEnable = chkEnable;
        this.domainIp = domainIp;
        this.imgLocked = imgLocked;
        this.layoutEdit = layoutEdit;
        this.outboundTag = outboundTag;
        this.remarks = remarks;
    }
}
