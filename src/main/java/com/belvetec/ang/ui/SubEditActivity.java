/*
 * Fills a form with one subscription's fields and saves it back through coroutines. onCreate shows
 * the lazily built form and launches CoroutineBlock kind 14 on this activity's lifecycle scope.
 * The public fields editSubItem, editingSnapshot and formReady are state that the coroutine blocks
 * share with this screen. The save item follows formReady when the menu is built, and a tap saves
 * only while formReady is true. saveSubscription turns the form into an item, checks remarks and
 * URL, disables the save item and launches launchBlockSubscribe, which uses fetch to turn the
 * stored outcome into a SubscriptionSaveResult.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.SubscriptionItem;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import unnamed.DialogClickDispatcher;
import unnamed.CoroutineBlock;
import unnamed.CoroutineBuilders;
import unnamed.CoroutineTaskRunner;
import unnamed.CoroutinesKt;
import unnamed.LaunchBlockKt;
import unnamed.SaveResult;
import unnamed.SubscriptionSaveResult;
import unnamed.ToastUtils;

/**
 * Adds or edits one subscription. The "subId" extra names the subscription to edit; without it
 * a new one is added.
 */
public final class SubEditActivity extends AppCompatActivity {

    /** The subscription as stored, null while loading or when adding a new one. */
    public SubscriptionItem editSubItem;
    /** What the load block read beside the subscription. */
    public Object editingSnapshot;
    /** Set once the fields are filled; saving waits for it. */
    public boolean formReady;
    /**
     * Kept from onCreateOptionsMenu so saveSubscription can disable it; it stays null until the
     * menu is built, which is why saveSubscription checks it first.
     */
    public MenuItem saveItem;
    private Binding binding;

    /** The views of activity_sub_edit. */
    public static final class Binding {
        public final View root;
        public final EditText etRemarks;
        public final EditText etUrl;
        public final EditText etUserAgent;
        public final EditText etFilter;
        public final EditText etExcludeFilter;
        public final EditText etInterval;
        public final EditText etPrevProfile;
        public final EditText etNextProfile;
        public final CheckBox chkEnable;
        public final CheckBox chkAllowInsecure;
        public final CheckBox chkAutoUpdate;

        /**
         * Looks each view up once by id in the inflated layout; any id missing from the layout
         * leaves its field null.
         */
        Binding(View root) {
            this.root = root;
            this.etRemarks = root.findViewById(R.id.et_remarks);
            this.etUrl = root.findViewById(R.id.et_url);
            this.etUserAgent = root.findViewById(R.id.et_user_agent);
            this.etFilter = root.findViewById(R.id.et_filter);
            this.etExcludeFilter = root.findViewById(R.id.et_exclude_filter);
            this.etInterval = root.findViewById(R.id.et_interval);
            this.etPrevProfile = root.findViewById(R.id.et_prev_profile);
            this.etNextProfile = root.findViewById(R.id.et_next_profile);
            this.chkEnable = root.findViewById(R.id.chk_enable);
            this.chkAllowInsecure = root.findViewById(R.id.chk_allow_insecure);
            this.chkAutoUpdate = root.findViewById(R.id.chk_auto_update);
        }
    }

    /**
     * Inflates with a null parent the first time and then returns the same instance, so onCreate
     * and saveSubscription work on the same views.
     */
    public final Binding getBinding() {
        if (binding == null) {
            binding = new Binding(getLayoutInflater().inflate(R.layout.activity_sub_edit, null));
        }
        return binding;
    }

    /**
     * Returns "" rather than null when the extra is missing, so isEmpty() tells adding from
     * editing, as onCreateOptionsMenu does.
     */
    public final String getEditSubId() {
        String subId = getIntent().getStringExtra("subId");
        return subId == null ? "" : subId;
    }

    public final String getEditKey() {
        return getEditSubId();
    }

    /**
     * getSubItem/setSubItem and getSavedSubscription/setSavedSubscription all read or write the
     * same editSubItem field.
     */
    public final SubscriptionItem getSubItem() {
        return editSubItem;
    }

    public final void setSubItem(SubscriptionItem item) {
        editSubItem = item;
    }

    public final SubscriptionItem getSavedSubscription() {
        return editSubItem;
    }

    public final void setSavedSubscription(SubscriptionItem item) {
        editSubItem = item;
    }

    public final MenuItem getSaveMenuItem() {
        return saveItem;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);
        setTitle(R.string.title_sub_setting);
        // Starts the load on this activity's lifecycle scope rather than in onCreate's own code,
        // so the form is filled after the content view is already set.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new CoroutineBlock(this, null, 14), 3);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_sub_edit, menu);
        saveItem = menu.findItem(R.id.save_config);
        // Takes formReady's value at the moment the menu is built.
        saveItem.setEnabled(formReady);
        // A new subscription has nothing to delete.
        if (getEditSubId().isEmpty()) {
            menu.findItem(R.id.del_config).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Delete asks first; OK is handled by DialogClickDispatcher kind 8, and Cancel only
        // dismisses.
        if (itemId == R.id.del_config) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.del_sub_confirm)
                    .setPositiveButton(android.R.string.ok, new DialogClickDispatcher(8, this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        if (itemId != R.id.save_config) {
            return super.onOptionsItemSelected(item);
        }
        // A tap before the form is ready is swallowed but still reported as handled.
        if (formReady) {
            saveSubscription();
        }
        return true;
    }

    private void saveSubscription() {
        Binding views = getBinding();
        // With a stored item the form is written over editSubItem.copy(); when adding, over a new
        // SubscriptionItem.
        SubscriptionItem item = editSubItem != null ? editSubItem.copy() : new SubscriptionItem();
        item.remarks = views.etRemarks.getText().toString();
        item.url = views.etUrl.getText().toString();
        // Optional text becomes null when blank; a non-blank value keeps any surrounding spaces as
        // typed.
        item.userAgent = emptyToNull(views.etUserAgent.getText().toString());
        item.filter = emptyToNull(views.etFilter.getText().toString());
        item.excludeFilter = emptyToNull(views.etExcludeFilter.getText().toString());
        item.prevProfile = emptyToNull(views.etPrevProfile.getText().toString());
        item.nextProfile = emptyToNull(views.etNextProfile.getText().toString());
        item.enabled = views.chkEnable.isChecked();
        item.allowInsecureUrl = views.chkAllowInsecure.isChecked();
        item.autoUpdate = views.chkAutoUpdate.isChecked();
        // An empty or unreadable interval falls back to the default 1440 minutes.
        long interval;
        try {
            // trim() lets " 60 " parse as 60; "abc" or a value beyond the long range throws and
            // gets 1440, while "-5" parses and is kept as is.
            interval = Long.parseLong(views.etInterval.getText().toString().trim());
        } catch (NumberFormatException e) {
            interval = 1440L;
        }
        item.updateInterval = interval;
        // Remarks are checked before the URL, so only one toast shows; either failure returns with
        // the save item still enabled and nothing launched.
        if (item.remarks.trim().isEmpty()) {
            ToastUtils.show(this, R.string.sub_setting_remarks);
            return;
        }
        if (item.url.trim().isEmpty()) {
            ToastUtils.show(this, R.string.sub_setting_url);
            return;
        }
        // Re-enabled by the subscribe block once the save is done.
        if (saveItem != null) {
            saveItem.setEnabled(false);
        }
        // The built item and this activity go to launchBlockSubscribe; fetch below is the blocking
        // step it uses.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null,
                (scope, continuation) -> LaunchBlockKt.launchBlockSubscribe(this, item, (Continuation) continuation), 3);
    }

    /** Saves the item (called off the main thread by the subscribe block). */
    public final SubscriptionSaveResult fetch(SubscriptionItem item) {
        // runBlocking holds the calling thread until CoroutineTaskRunner kind 14 finishes; SAVED
        // maps to SUCCESS, ACCESS_DENIED to PREMIUM_REQUIRED, and any other result or an interrupt
        // falls through to FAILED.
        try {
            SaveResult result = (SaveResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new CoroutineTaskRunner(item, this, null, 14));
            if (result == SaveResult.SAVED) {
                return SubscriptionSaveResult.SUCCESS;
            }
            if (result == SaveResult.ACCESS_DENIED) {
                return SubscriptionSaveResult.PREMIUM_REQUIRED;
            }
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets the caller's thread still see the interrupt.
            Thread.currentThread().interrupt();
        }
        return SubscriptionSaveResult.FAILED;
    }

    /**
     * Example: "   " gives null, while " abc " is returned unchanged with its spaces.
     */
    private static String emptyToNull(String text) {
        return text.trim().isEmpty() ? null : text;
    }
}
