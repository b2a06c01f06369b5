/*
 * Holds five views of the routing settings screen as public final references. The constructor sets
 * each one once, with no lookup and no second names.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of activity_routing_setting.
 */
public final class ActivityRoutingSettingBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final LinearLayout layoutDomainStrategy;
    public final TextView tvDomainStrategy;
    public final RecyclerView recyclerView;

    /**
     * Each argument is stored in parameter order, with no null check.
     */
    public ActivityRoutingSettingBinding(LinearLayout root, Toolbar toolbar, LinearLayout layoutDomainStrategy, TextView tvDomainStrategy, RecyclerView recyclerView) {
        this.root = root;
        this.toolbar = toolbar;
        this.layoutDomainStrategy = layoutDomainStrategy;
        this.tvDomainStrategy = tvDomainStrategy;
        this.recyclerView = recyclerView;
    }
}
