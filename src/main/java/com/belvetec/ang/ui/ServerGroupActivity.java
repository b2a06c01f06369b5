/*
 * Edits a POLICYGROUP profile: its remarks, a strategy from the policy_group_types array, the
 * subscription whose servers it draws on, and a remarks filter. onCreate builds the subscription
 * spinner from AppConfigHandler.decodeSubscriptions with an all-subscriptions entry first, keeping
 * subscriptionIds aligned with the spinner positions. It then selects the stored or passed
 * subscription. saveGroup maps the selected position back through that list and launches the save
 * coroutine.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.LaunchBlockKt;
import unnamed.LazyHolder;
import unnamed.ServerGroupBinding;
import unnamed.ServerGroupSupplier;
import unnamed.ToastUtils;

/**
 * Edits a policy group: a profile that picks among the servers of one subscription (or all),
 * filtered by remarks, with the chosen strategy.
 */
public final class ServerGroupActivity extends AppCompatActivity {
    /**
     * Each holder is read through getValue and gets its value from a ServerGroupSupplier with the
     * index shown; getBinding casts the first to ServerGroupBinding.
     */
    public final LazyHolder bindingHolder = new LazyHolder(new ServerGroupSupplier(this, 0));
    public final LazyHolder editGuid = new LazyHolder(new ServerGroupSupplier(this, 1));
    public final LazyHolder isRunning = new LazyHolder(new ServerGroupSupplier(this, 2));
    public final LazyHolder subscriptionId = new LazyHolder(new ServerGroupSupplier(this, 3));
    /** Subscription ids in spinner order; "" first, for all servers. */
    public final List<String> subscriptionIds = new ArrayList<>();
    /**
     * The stored group being edited, or null for a new one; saveGroup then creates a fresh
     * POLICYGROUP item.
     */
    public ProfileItem profile;

    public ServerGroupBinding getBinding() {
        return (ServerGroupBinding) bindingHolder.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerGroupBinding binding = getBinding();
        // The binding supplies the whole layout, so views are taken from its fields rather than
        // from findViewById.
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(EConfigType.POLICYGROUP.name());
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.policy_group_types));
        fill(binding.spPolicyGroupType, types);
        List<String> names = new ArrayList<>();
        // The all-subscriptions entry takes position 0 with id "", so index i of subscriptionIds
        // always matches spinner position i. With two subscriptions, position 2 maps to the second
        // decoded id.
        subscriptionIds.add("");
        names.add(getString(R.string.policy_group_all_subscriptions));
        for (Pair<String, SubscriptionItem> pair : AppConfigHandler.decodeSubscriptions()) {
            subscriptionIds.add(pair.getFirst());
            names.add(pair.getSecond().getRemarks());
        }
        fill(binding.spPolicyGroupSubId, names);

        this.profile = B().length() > 0 ? SettingsStore.loadProfile(B()) : null;
        // An existing group's stored subscription wins; a new group uses the passed
        // subscriptionId, which may be null.
        String subId = profile != null ? profile.policyGroupSubscriptionId : (String) subscriptionId.getValue();
        // A null id counts as "". An id missing from the list gives indexOf -1, which max turns
        // into position 0, all subscriptions.
        binding.spPolicyGroupSubId.setSelection(Math.max(0, subscriptionIds.indexOf(subId == null ? "" : subId)));
        if (profile != null) {
            binding.etRemarks.setText(profile.remarks);
            binding.etPolicyGroupFilter.setText(profile.policyGroupFilter);
            // A stored strategy not in the array gets the same fallback: the first type is shown.
            binding.spPolicyGroupType.setSelection(Math.max(0, types.indexOf(profile.policyGroupType)));
        }
    }

    /**
     * Each call gives the spinner a fresh adapter over the list, with the platform's simple item
     * and dropdown layouts.
     */
    private void fill(Spinner spinner, List<String> choices) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The guid being edited, "" for a new group. */
    public String B() {
        // Casts the editGuid holder's value; "" means a new group.
        return (String) editGuid.getValue();
    }

    public String getEditKey() {
        return B();
    }

    public String getEditGuid() {
        return B();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is hidden for a new group, or when the isRunning holder reports true.
        ServerActivity.inflateEditMenu(this, menu, B().length() == 0 || (Boolean) isRunning.getValue());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete runs DialogClickDispatcher action 5 once confirmed, and save runs saveGroup.
        return ServerActivity.handleEditMenu(this, item.getItemId(), 5, this::saveGroup) || super.onOptionsItemSelected(item);
    }

    private void saveGroup() {
        ServerGroupBinding binding = getBinding();
        String remarks = binding.etRemarks.getText().toString().trim();
        if (remarks.isEmpty()) {
            ToastUtils.show(this, R.string.sub_setting_remarks);
            return;
        }
        // An existing group is edited in place; remarks is the only required field.
        ProfileItem item = profile != null ? profile : new ProfileItem(EConfigType.POLICYGROUP);
        item.remarks = remarks;
        // Stores the strategy exactly as the array lists it, the same text onCreate later looks up
        // with indexOf.
        item.policyGroupType = (String) binding.spPolicyGroupType.getSelectedItem();
        int position = binding.spPolicyGroupSubId.getSelectedItemPosition();
        // Position 0, or -1 when nothing is selected, stores "" for all subscriptions; any higher
        // position takes the id at the same index.
        item.policyGroupSubscriptionId = position > 0 ? subscriptionIds.get(position) : "";
        item.policyGroupFilter = binding.etPolicyGroupFilter.getText().toString().trim();
        // The filled item is captured by the lambda and handed, with the activity, to
        // LaunchBlockKt.launchBlockSaveGroup.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null,
                (scope, continuation) -> LaunchBlockKt.launchBlockSaveGroup(this, item, (Continuation) continuation), 3);
    }
}
