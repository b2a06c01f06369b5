/*
 * Edits a PROXYCHAIN profile whose proxyChain field holds member guids joined by commas. onCreate
 * gathers every stored profile that may be a member and shows the existing members by remarks in a
 * RecyclerView. The user can reorder the rows by dragging, and the add button appends a blank row.
 * saveChain turns each row's remarks back into a guid through candidateGuids, requires at least
 * two members, and launches the save coroutine with the guid list and the chain.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.SettingsStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import unnamed.ActivityProxyChainBinding;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.LaunchBlockKt;
import unnamed.LazyHolder;
import unnamed.ProfileStore;
import unnamed.ProxyChainMemberAdapter;
import unnamed.ProxyChainSource;
import unnamed.Selectable;
import unnamed.TaggedHolder;
import unnamed.ToastUtils;

/**
 * Edits a proxy chain: an ordered list of at least two servers, picked by remarks, that traffic
 * passes through in turn.
 */
public final class ServerProxyChainActivity extends AppCompatActivity {
    /**
     * Each holder is read through getValue and gets its value from a ProxyChainSource with the
     * index shown; getBinding casts the first to ActivityProxyChainBinding.
     */
    public final LazyHolder bindingHolder = new LazyHolder(new ProxyChainSource(this, 0));
    public final LazyHolder editGuid = new LazyHolder(new ProxyChainSource(this, 1));
    public final LazyHolder isRunning = new LazyHolder(new ProxyChainSource(this, 2));
    public final LazyHolder subscriptionId = new LazyHolder(new ProxyChainSource(this, 3));
    /** Remarks of the servers a chain may use, each mapped to its guid (the first one for a remark). */
    public final Map<String, String> candidateGuids = new LinkedHashMap<>();
    /** Guids of the servers a chain may use, as LaunchBlock's member load fills them. */
    public List<String> candidates = new ArrayList<>();
    /** The stored profiles as LaunchBlock's member load read them. */
    public ProfileStore config;
    /** Set once the member list and its views are in place. */
    public boolean isReady;
    /**
     * Holds the member rows as remarks strings. The add button and the drag callbacks change its
     * members list, and saveChain reads it.
     */
    public ProxyChainMemberAdapter memberAdapter;
    /**
     * The stored chain being edited, or null for a new one.
     */
    public ProfileItem profile;

    public ActivityProxyChainBinding getBinding() {
        return (ActivityProxyChainBinding) bindingHolder.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityProxyChainBinding binding = getBinding();
        setContentView(binding.root);
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(EConfigType.PROXYCHAIN.name());
        // remarksByGuid maps each usable guid to its remarks so stored members can be shown by
        // name, while candidateGuids maps the other way. When two servers share a remark, only the
        // first one met can be chosen by that name.
        Map<String, String> remarksByGuid = new LinkedHashMap<>();
        for (String guid : AppConfigHandler.allProfileIds()) {
            ProfileItem item = AppConfigHandler.getProfile(guid);
            // Groups and chains cannot be chain members, nor can the chain itself.
            if (item == null || guid.equals(B()) || item.configType == EConfigType.POLICYGROUP
                    || item.configType == EConfigType.PROXYCHAIN || item.remarks == null || item.remarks.isEmpty()) {
                continue;
            }
            // Profiles without remarks were skipped above, because a row can name a server only by
            // its remarks.
            remarksByGuid.put(guid, item.remarks);
            if (!candidateGuids.containsKey(item.remarks)) {
                candidateGuids.put(item.remarks, guid);
            }
        }
        ArrayList members = new ArrayList();
        this.profile = B().length() > 0 ? SettingsStore.loadProfile(B()) : null;
        if (profile != null) {
            binding.etRemarks.setText(profile.remarks);
            // Stored guids are split on commas and trimmed, and one that no longer maps to a
            // usable server is dropped. For example, "a, b, x" with x unknown shows only the rows
            // for a and b; a null chain splits as "" and adds nothing.
            for (String guid : (profile.proxyChain == null ? "" : profile.proxyChain).split(",")) {
                String remarks = remarksByGuid.get(guid.trim());
                if (remarks != null) {
                    members.add(remarks);
                }
            }
        }
        // The adapter gets the member rows and the candidate remarks, in the order the profiles
        // were first met.
        this.memberAdapter = new ProxyChainMemberAdapter(members, new ArrayList<>(candidateGuids.keySet()), new TaggedHolder(this, 0));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(memberAdapter);
        // Up and down drags move rows, and the swipe directions are 0, so rows cannot be swiped
        // away.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // The move's result is whatever the adapter's onItemMove returns for the two
                // adapter positions.
                return memberAdapter.onItemMove(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Rows that implement Selectable are highlighted while a drag or other non-idle
                // action is active.
                if (viewHolder instanceof Selectable && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    ((Selectable) viewHolder).highlight();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof Selectable) {
                    ((Selectable) viewHolder).clearSelection();
                }
                // Runs after every drag ends, once the row's highlight has been cleared.
                memberAdapter.onClearView();
            }
        }).attachToRecyclerView(binding.recyclerView);
        // With nothing to chain the list is hidden and no member can be added.
        boolean empty = candidateGuids.isEmpty();
        binding.tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding.fabAddMember.setEnabled(!empty);
        binding.fabAddMember.setOnClickListener(view -> {
            // A new row starts as "". If it is left blank, saveChain finds no guid for it and
            // refuses the save.
            memberAdapter.members.add("");
            memberAdapter.notifyItemInserted(memberAdapter.members.size() - 1);
        });
    }

    /** The guid being edited, "" for a new chain. */
    public String B() {
        // Casts the editGuid holder's value; "" means a new chain.
        return (String) editGuid.getValue();
    }

    /**
     * getEditKey and getChainId both return the same guid as B().
     */
    public String getEditKey() {
        return B();
    }

    public String getChainId() {
        return B();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is hidden for a new chain, or when the isRunning holder reports true.
        ServerActivity.inflateEditMenu(this, menu, B().length() == 0 || (Boolean) isRunning.getValue());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete runs DialogClickDispatcher action 6 once confirmed, and save runs saveChain.
        return ServerActivity.handleEditMenu(this, item.getItemId(), 6, this::saveChain) || super.onOptionsItemSelected(item);
    }

    public void saveChain() {
        // Leaving the field being typed in stores its text as a member.
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        String remarks = getBinding().etRemarks.getText().toString().trim();
        if (remarks.isEmpty()) {
            ToastUtils.show(this, R.string.sub_setting_remarks);
            return;
        }
        ArrayList<String> guids = new ArrayList<>();
        for (Object member : memberAdapter.members) {
            // Each row is trimmed and looked up by remarks. A single unknown or blank row fails
            // the whole save with the general failure toast.
            String guid = candidateGuids.get(((String) member).trim());
            if (guid == null) {
                ToastUtils.show(this, R.string.toast_failure);
                return;
            }
            guids.add(guid);
        }
        // A chain needs two members; for example, a list with one valid row reaches here with size
        // 1 and is rejected.
        if (guids.size() < 2) {
            ToastUtils.show(this, R.string.server_proxy_chain_members_insufficient);
            return;
        }
        ProfileItem chain = profile != null ? profile : new ProfileItem(EConfigType.PROXYCHAIN);
        // Only a new chain takes the passed subscription id; an existing one keeps its own.
        if (profile == null && subscriptionId.getValue() != null) {
            chain.subscriptionId = (String) subscriptionId.getValue();
        }
        chain.remarks = remarks;
        // For example, guids [g1, g2] are stored as "g1,g2", the format onCreate splits on commas.
        chain.proxyChain = String.join(",", guids);
        // Both the guid list and the filled chain are captured by the lambda and handed, with the
        // activity, to LaunchBlockKt.launchBlockSaveChain.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null,
                (scope, continuation) -> LaunchBlockKt.launchBlockSaveChain(this, guids, chain, (Continuation) continuation), 3);
    }

    /** A server a chain may use: not a group, not a chain, not the chain being edited. */
    public boolean isChainable(ProfileItem item) {
        // Compares item.guid with the edited guid and checks the type only; unlike onCreate's
        // filter, it does not look at remarks.
        return item.configType != EConfigType.POLICYGROUP && item.configType != EConfigType.PROXYCHAIN && !B().equals(item.guid);
    }
}
