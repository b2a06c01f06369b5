/*
 * Lists the stored subscriptions in a RecyclerView backed by SubSettingHolder, with drags handled
 * by ChainMemberTouchCallback on that same adapter. Each onResume relaunches CoroutineBlock kind
 * 15 to read the list again, so changes made in SubEditActivity appear on return. Adding and
 * editing both open SubEditActivity, the edit with the "subId" extra. Update-all runs
 * SubscriptionUtils on the IO dispatcher and hands its result to CoroutineTaskRunner kind 15 on
 * Main.
 */
package com.belvetec.ang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.SubscriptionItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Dispatchers;

import unnamed.ChainMemberTouchCallback;
import unnamed.CoroutineBlock;
import unnamed.CoroutineBuilders;
import unnamed.CoroutineTaskRunner;
import unnamed.CoroutinesKt;
import unnamed.SubSettingHolder;
import unnamed.SubscriptionResult;
import unnamed.SubscriptionUtils;

/**
 * The subscription list: add, edit, enable, share, delete, reorder by drag and update all subscriptions.
 */
public final class SubSettingActivity extends AppCompatActivity {
    /** The stored subscriptions, as (id, item) pairs in stored order. */
    public List<Pair<String, SubscriptionItem>> subEntries = new ArrayList<>();
    /**
     * Set in onCreate; refreshList dereferences it, so it must not run before onCreate.
     */
    public SubSettingHolder adapter;
    private Binding binding;

    /** The views of activity_sub_setting. */
    public static final class Binding {
        public final View root;
        public final RecyclerView recyclerView;
        public final ProgressBar progressBar;

        Binding(View root) {
            this.root = root;
            this.recyclerView = root.findViewById(R.id.recycler_view);
            this.progressBar = root.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Inflated once with a null parent and reused, so every call in onCreate gets the same views.
     */
    public final Binding getBinding() {
        if (binding == null) {
            binding = new Binding(getLayoutInflater().inflate(R.layout.activity_sub_setting, null));
        }
        return binding;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);
        setTitle(R.string.title_sub_setting);
        adapter = new SubSettingHolder(this);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(adapter);
        // The touch helper gets the same adapter instance that the list shows, so both work on one
        // set of rows.
        new ItemTouchHelper(new ChainMemberTouchCallback(adapter)).attachToRecyclerView(getBinding().recyclerView);
    }

    @Override
    public final void onResume() {
        // onResume also runs on first start, so the first load of the list comes from here rather
        // than from onCreate.
        super.onResume();
        // Edits made on the edit screen show up when coming back.
        reloadList();
    }

    /** Reads the subscriptions again and redraws the list. */
    public final void reloadList() {
        // Runs on the lifecycle scope, so the read is tied to this activity rather than outliving
        // it.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new CoroutineBlock(this, null, 15), 3);
    }

    public final void reload() {
        reloadList();
    }

    /** Redraws the list from the entries already read. */
    public final void refreshList() {
        // Redraws every row from subEntries as they are, without reading storage.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_sub_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.add_config) {
            // Without the extra, SubEditActivity's getEditSubId returns "" and it opens as a new
            // subscription.
            startActivity(new Intent(this, SubEditActivity.class));
            return true;
        }
        if (itemId == R.id.sub_update) {
            getBinding().progressBar.setVisibility(View.VISIBLE);
            // The update runs on IO; its result is shown on Main, which also hides the progress bar.
            CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getIO(), null, (scope, continuation) -> {
                // Called directly in the IO coroutine body; the SubscriptionResult it returns is
                // passed to the Main-side runner.
                SubscriptionResult result = SubscriptionUtils.Companion.updateAllSubscriptions();
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getMain(), null,
                        new CoroutineTaskRunner(result, this, null, 15), 2);
                return Unit.INSTANCE;
            }, 2);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the edit screen for one subscription. */
    public final void edit(String subId) {
        // A null subId leaves getStringExtra returning null there, so getEditSubId gives "" and
        // the add form opens instead.
        startActivity(new Intent(this, SubEditActivity.class).putExtra("subId", subId));
    }
}
