/*
 * Shows the stored routing rulesets in a list that can be reordered by dragging, with the domain
 * strategy above it, and offers adding a rule or importing rulesets from presets, the clipboard or
 * a scanned QR code. onResume calls refreshRules, which rebuilds the set of profile remarks on the
 * calling thread and then launches loadSetting in the lifecycle scope. The public members near the
 * end are what that loading code and the dialog listeners call back into to read or replace the
 * rules, the stored strategy and the clipboard import. The text view is the only place the chosen
 * domain strategy is kept while the screen is open.
 */
package com.belvetec.ang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

import unnamed.ActivityRoutingSettingBinding;
import unnamed.ClickCallback;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.LazyHolder;
import unnamed.RoutingRuleAdapter;
import unnamed.RoutingRulesRefresher;
import unnamed.RoutingSettingCoroutineKt;
import unnamed.RoutingSettingsDialogListener;

/**
 * The routing rules: a reorderable list of rulesets, the domain strategy, and imports of preset
 * rulesets or rulesets from the clipboard or a QR code.
 */
public final class RoutingSettingActivity extends AppCompatActivity {
    /** The rules on screen, in stored order. */
    public final ArrayList rulesets = new ArrayList();
    /** The domain strategies offered. */
    public final LazyHolder K = new LazyHolder((ClickCallback) () -> getResources().getStringArray(R.array.routing_domain_strategy));
    /** Profile remarks usable as outbound tags; null when there are no profiles. */
    public Set<String> tagRegistry;
    /**
     * Built by hand in onCreate from views found in the inflated layout, so nothing may touch it
     * before onCreate has run.
     */
    public ActivityRoutingSettingBinding binding;
    public RoutingRuleAdapter adapter;
    /** The scanner's text (SCAN_RESULT) is imported as the clipboard's is (RoutingRulesRefresher kind 1). */
    public final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // The data intent can be null, for example after a cancel, and text is then null too.
        String text = result.getData() != null ? result.getData().getStringExtra("SCAN_RESULT") : null;
        // The import runs only when the result is RESULT_OK and text is non-null, and it runs on
        // the IO dispatcher.
        if (result.getResultCode() == RESULT_OK && text != null) {
            CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getIO(), null, new RoutingRulesRefresher(text, this, null, 1), 2);
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routing_setting);
        // findViewById only finds these views after setContentView has inflated the layout, so the
        // order of these two steps matters.
        this.binding = new ActivityRoutingSettingBinding((LinearLayout) findViewById(R.id.routing_setting_root),
                (Toolbar) findViewById(R.id.toolbar), (LinearLayout) findViewById(R.id.layout_domain_strategy),
                (TextView) findViewById(R.id.tv_domain_strategy), (RecyclerView) findViewById(R.id.recycler_view));
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.routing_settings_title);
        String strategy = AppConfigHandler.settingsStorage().decodeString("pref_routing_domain_strategy");
        // When no strategy is stored, the first entry of the offered array is shown.
        binding.tvDomainStrategy.setText(strategy == null ? ((String[]) K.getValue())[0] : strategy);
        binding.layoutDomainStrategy.setOnClickListener(view -> new AlertDialog.Builder(this)
                .setItems((String[]) K.getValue(), new RoutingSettingsDialogListener(this, 1))
                .show());
        this.adapter = new RoutingRuleAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // Drag directions are up and down, and the swipe directions are 0, so rows can be
        // reordered but not swiped away; onSwiped is never reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // ItemTouchHelper calls this as the dragged row passes each neighbour, so a drag
                // from 0 to 2 arrives as 0→1 and then 1→2; the returned value tells it whether the
                // move took place.
                return adapter.onItemMove(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs once when the row is dropped, so the adapter refreshes once per drag rather
                // than once per step.
                adapter.refresh();
            }
        }).attachToRecyclerView(binding.recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes a rule added in RoutingEditActivity appear on return.
        refreshRules();
    }

    public ActivityRoutingSettingBinding A() {
        return binding;
    }

    /** Reloads the known profile remarks, then the domain strategy and the stored rules off the main thread, and redraws the list. */
    public void refreshRules() {
        Set<String> remarks = new LinkedHashSet<>();
        // A LinkedHashSet keeps the profiles' order and holds a repeated remark once; null or
        // empty remarks are skipped.
        for (String guid : AppConfigHandler.allProfileIds()) {
            ProfileItem profile = AppConfigHandler.getProfile(guid);
            if (profile != null && profile.remarks != null && !profile.remarks.isEmpty()) {
                remarks.add(profile.remarks);
            }
        }
        // Also null when profiles exist but every remark is empty.
        tagRegistry = remarks.isEmpty() ? null : remarks;
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null,
                (scope, continuation) -> RoutingSettingCoroutineKt.loadSetting(this, 1, (Continuation) continuation), 3);
    }

    /**
     * Same as refreshRules.
     */
    public void refreshRulesets() {
        refreshRules();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_routing_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.add_rule) {
            // The new rule is shown on return, because onResume reloads the list.
            startActivity(new Intent(this, RoutingEditActivity.class));
            return true;
        }
        if (id == R.id.import_predefined_rulesets) {
            new AlertDialog.Builder(this)
                    .setItems(R.array.preset_rulesets, new RoutingSettingsDialogListener(this, 2))
                    .show();
            return true;
        }
        if (id == R.id.import_rulesets_from_clipboard) {
            // The clipboard import runs only after OK; cancel closes the dialog and does nothing
            // else.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.routing_settings_import_rulesets_tip)
                    .setPositiveButton(android.R.string.ok, new RoutingSettingsDialogListener(this, 0))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        if (id == R.id.import_rulesets_from_qrcode) {
            // The scanned text comes back through scanLauncher.
            scanLauncher.launch(new Intent(this, ScannerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Members below are used by RoutingSettingCoroutine. They do what
     * RoutingRulesRefresher, RoutingSettingContinuation and refreshRules do for the dialogs.
     */

    /**
     * Imports the rulesets on the clipboard: SUCCESS with the imported text, PREMIUM_REQUIRED when
     * a rule names a node that needs a subscription, else FAILURE.
     */
    public kotlin.Pair<unnamed.RoutingResultKind, String> requestRoutingSetting() {
        try {
            String text = unnamed.NetUtils.getClipboardText(this);
            unnamed.ProfileStore profiles = unnamed.ProfileStoreLoader.load();
            // Starts as false; only the callback can set it during the reset call.
            kotlin.jvm.internal.Ref.BooleanRef premium = new kotlin.jvm.internal.Ref.BooleanRef();
            // When profiles is null the reset is skipped and premium stays false, so the result is
            // FAILURE; premium is read only after resetRoutingRulesets returns, so it holds
            // whatever the callback set during that call.
            if (profiles != null && unnamed.LocalProxyManager.resetRoutingRulesets(text, new unnamed.RulesetResetCallback(profiles, premium, 0))) {
                return new kotlin.Pair<>(unnamed.RoutingResultKind.SUCCESS, text);
            }
            return new kotlin.Pair<>(premium.element ? unnamed.RoutingResultKind.PREMIUM_REQUIRED : unnamed.RoutingResultKind.FAILURE, null);
        } catch (Exception e) {
            // Any exception, including one thrown while reading the clipboard, gives FAILURE with
            // no text.
            return new kotlin.Pair<>(unnamed.RoutingResultKind.FAILURE, null);
        }
    }

    /** The imported rulesets are stored; the list shows them again. */
    public void saveMessage(String message) {
        // The message is not used; the list and strategy are reloaded from storage.
        refreshRules();
    }

    public void showSuccess() {
        unnamed.ToastUtils.notifySuccess(this);
    }

    public void showToast(int messageId) {
        unnamed.ToastUtils.showError(this, messageId);
    }

    public void showPremium(int messageId) {
        unnamed.ToastUtils.showMessage(this, messageId);
    }

    /** The rules on screen. */
    public ArrayList getRoutingRules() {
        // The live list is returned, not a copy, so the caller's changes are the list on screen.
        return rulesets;
    }

    /** The stored domain strategy (or the first offered), whether none is stored, and the stored rules. */
    public kotlin.Triple<String, Boolean, ArrayList> fetchRoutingRules() {
        String strategy = AppConfigHandler.settingsStorage().decodeString("pref_routing_domain_strategy");
        ArrayList stored = AppConfigHandler.loadRoutingRulesets();
        // The Boolean is true when the strategy is the fallback; a null stored list becomes an
        // empty one, so callers need no null check.
        return new kotlin.Triple<>(strategy == null ? ((String[]) K.getValue())[0] : strategy, strategy == null,
                stored == null ? new ArrayList() : stored);
    }

    /** The domain strategy shown. */
    public String getRoutingSetting() {
        // Reads the text view, so it returns whatever onCreate or setRoutingSetting put there
        // last.
        return binding.tvDomainStrategy.getText().toString();
    }

    public void setRoutingSetting(String strategy) {
        binding.tvDomainStrategy.setText(strategy);
    }
}
