/*
 * Saves a routing rule's enabled flag when its row's switch is toggled, writing the whole item
 * back through LocalProxyManager at the row's current adapter position.
 */
package unnamed;

import android.widget.CompoundButton;

import com.belvetec.ang.dto.RulesetItem;

/**
 * A rule row's enable switch: the rule's new state is saved at the row's position.
 */
public final class RuleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final RoutingRuleAdapter adapter;
    public final RulesetItem item;
    public final RoutingItemViewHolder holder;
    public final int kind;

    public RuleSwitchListener(RoutingRuleAdapter adapter, RulesetItem item, RoutingItemViewHolder holder, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = holder.getBindingAdapterPosition();
        // -1 means the holder is no longer bound to a row, so nothing is saved rather than writing
        // the rule at an invalid index.
        if (position == -1) {
            return;
        }
        // The row's own item is changed before it is stored.
        item.enabled = isChecked;
        LocalProxyManager.setRoutingRuleset(position, item);
    }
}
