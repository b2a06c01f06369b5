/*
 * Shows the rulesets held by the routing settings activity in a RecyclerView, one row per
 * RulesetItem. Rows show the remarks, a match value, the outbound tag, an enabled switch and a
 * lock icon, and the edit area and switch get handlers that hold the row and the adapter. A drag
 * move reorders the saved routing config and the activity's in-memory list with the same indices,
 * then tells the RecyclerView. Row views are looked up by id when a holder is created, and a
 * missing child is reported by its resource name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.RoutingSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class RoutingRuleAdapter extends RecyclerView.Adapter implements ItemTouchListener {
    /**
     * Both fields get the same activity; getActivity returns this one, while the rest of the
     * adapter reads hostActivity.
     */
    public final RoutingSettingActivity activity;
    public final RoutingSettingActivity hostActivity;

    @Override
    public final int getItemCount() {
        // The count comes straight from the activity's list, so that list must already be changed
        // before any notify call.
        return this.hostActivity.rulesets.size();
    }

    public RoutingRuleAdapter(RoutingSettingActivity settingActivity) {
        this.activity = settingActivity;
        this.hostActivity = settingActivity;
    }

    public final RoutingSettingActivity getActivity() {
        return this.activity;
    }

    @Override
    public final void refresh() {
        // Delegates to the activity, which rebuilds its rules.
        this.hostActivity.refreshRules();
    }

    @Override
    public final boolean onItemMove(int fromPos, int toPos) {
        // Both positions must fall inside the displayed list; otherwise nothing is saved or moved
        // and false is returned. Example: with 5 rules, moving from 2 to 5 returns false.
        if (fromPos < 0) {
            return false;
        }
        RoutingSettingActivity settingActivity = this.hostActivity;
        if (fromPos >= settingActivity.rulesets.size() || toPos < 0 || toPos >= settingActivity.rulesets.size()) {
            return false;
        }
        Object lock = LocalProxyManager.stateLock;
        ArrayList savedRulesets = AppConfigHandler.loadRoutingRulesets();
        // The stored list is moved with the same indices (the entry taken out at fromPos and
        // inserted at toPos), so it must be in the same order as the displayed list. An empty or
        // null stored list is left unsaved.
        if (savedRulesets != null && !savedRulesets.isEmpty()) {
            // Example: [A, B, C, D] moved from 1 to 3 removes B to give [A, C, D], then inserts it
            // at 3, giving [A, C, D, B].
            savedRulesets.add(toPos, savedRulesets.remove(fromPos));
            AppConfigHandler.saveRoutingRulesets(savedRulesets);
        }
        // The stored order is saved first, then the in-memory list is moved the same way, and only
        // then is the move announced to the RecyclerView.
        settingActivity.rulesets.add(toPos, settingActivity.rulesets.remove(fromPos));
        notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String displayText;
        final RoutingItemViewHolder routingItemViewHolder = (RoutingItemViewHolder) viewHolder;
        RoutingSettingActivity routingSettingActivity = this.hostActivity;
        // The position indexes the activity's rulesets list directly.
        RulesetItem rulesetItem = (RulesetItem) routingSettingActivity.rulesets.get(position);
        RoutingItemBinding binding = routingItemViewHolder.binding;
        TextView textView = (TextView) binding.remarks;
        SwitchCompat switchCompat = (SwitchCompat) binding.chkEnable;
        textView.setText(rulesetItem.getRemarks());
        // show the first non-null match value
        Object matchValue = rulesetItem.getDomain();
        if (matchValue == null) {
            matchValue = rulesetItem.getIp();
            if (matchValue == null) {
                matchValue = rulesetItem.getPort();
                if (matchValue == null) {
                    matchValue = rulesetItem.getProtocol();
                }
            }
        }
        TextView textView2 = (TextView) binding.domainIp;
        // If domain, ip, port and protocol are all null, the text is set to null and the row shows
        // nothing there.
        if (matchValue != null) {
            displayText = matchValue.toString();
        } else {
            displayText = null;
        }
        textView2.setText(displayText);
        TextView textView3 = (TextView) binding.outboundTag;
        String outboundTag = rulesetItem.getOutboundTag();
        // A rule with no outbound tag throws NullPointerException here, so binding that row fails.
        Objects.requireNonNull(outboundTag);
        List<String> list = OutboundTags.BUILT_IN;
        // A tag outside the built-in list is added to the activity's registry when one exists;
        // with no registry the row shows "proxy". Only the displayed text changes, and the rule
        // keeps its own tag.
        if (!list.contains(outboundTag)) {
            Set<String> tagRegistry = routingSettingActivity.tagRegistry;
            if (tagRegistry == null) {
                outboundTag = "proxy";
            } else {
                tagRegistry.add(outboundTag);
            }
        }
        textView3.setText(outboundTag);
        // A recycled row still holds its earlier rule's listener, which must not take this rule's state.
        switchCompat.setOnCheckedChangeListener(null);
        // With the listener cleared, this call triggers no handler.
        switchCompat.setChecked(rulesetItem.getEnabled());
        ((ImageView) binding.imgLocked).setVisibility(Intrinsics.areEqual(rulesetItem.getLocked(), Boolean.TRUE) ? View.VISIBLE : View.GONE);
        // Zero is a transparent color, so any background a recycled row carried is removed.
        routingItemViewHolder.itemView.setBackgroundColor(0);
        ((LinearLayout) binding.layoutEdit).setOnClickListener(new ClickHandler(5, routingItemViewHolder, this));
        // Attached only after the switch state is set, so the initial state does not reach the new
        // listener.
        switchCompat.setOnCheckedChangeListener(new RuleSwitchListener(this, rulesetItem, routingItemViewHolder, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_routing_setting, viewGroup, false);
        // missingId always names the lookup in progress, so the failure message points at the
        // first child not found. Example: if img_locked is absent, the message names img_locked,
        // not a later id.
        int missingId = R.id.chk_enable;
        SwitchCompat switchCompat = (SwitchCompat) ViewLookup.findChildViewById(inflate, R.id.chk_enable);
        if (switchCompat != null) {
            missingId = R.id.domainIp;
            TextView textView = (TextView) ViewLookup.findChildViewById(inflate, R.id.domainIp);
            if (textView != null) {
                missingId = R.id.img_locked;
                ImageView imageView = (ImageView) ViewLookup.findChildViewById(inflate, R.id.img_locked);
                if (imageView != null) {
                    missingId = R.id.info_container;
                    LinearLayout linearLayout = (LinearLayout) ViewLookup.findChildViewById(inflate, R.id.info_container);
                    if (linearLayout != null) {
                        // The inflated root is itself the row's LinearLayout and becomes the
                        // binding root.
                        LinearLayout linearLayout2 = (LinearLayout) inflate;
                        missingId = R.id.layout_edit;
                        LinearLayout linearLayout3 = (LinearLayout) ViewLookup.findChildViewById(inflate, R.id.layout_edit);
                        if (linearLayout3 != null) {
                            missingId = R.id.outboundTag;
                            TextView textView2 = (TextView) ViewLookup.findChildViewById(inflate, R.id.outboundTag);
                            if (textView2 != null) {
                                missingId = R.id.remarks;
                                TextView textView3 = (TextView) ViewLookup.findChildViewById(inflate, R.id.remarks);
                                if (textView3 != null) {
                                    RoutingItemBinding routingItemBinding = new RoutingItemBinding(linearLayout2, switchCompat, textView, imageView, linearLayout3, textView2, textView3);
                                    return new RoutingItemViewHolder(routingItemBinding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        ViewErrors.fail("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
        return null;
    }
}
