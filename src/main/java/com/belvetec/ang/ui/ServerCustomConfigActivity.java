/*
 * Edits a CUSTOM profile made of remarks plus raw config text. onCreate loads the profile for the
 * guid extra and shows its remarks and the text from AppConfigHandler.readRawConfig. saveConfig
 * requires both fields, parses the text to take the server and port, and saves the profile through
 * AppConfigHandler.saveServer to get its guid. It then runs a ProfileTask with that guid and the
 * text under ProfileCache.runLocked, and closes only when both steps succeed. The menu uses
 * ServerActivity's shared helpers.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.SettingsStore;

import unnamed.ProfileCache;
import unnamed.ProfileTask;
import unnamed.SubscriptionUtils;
import unnamed.ToastUtils;

/**
 * Edits a custom profile: a full core config, stored as raw JSON beside its profile.
 */
public final class ServerCustomConfigActivity extends AppCompatActivity {
    /**
     * Null for a new profile; saveConfig then creates a fresh CUSTOM item instead of editing this
     * one.
     */
    public ProfileItem profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_custom_config);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(EConfigType.CUSTOM.name());
        // An empty key skips loading, and a null profile leaves both fields empty.
        this.profile = getEditKey().length() > 0 ? SettingsStore.loadProfile(getEditKey()) : null;
        if (profile != null) {
            ((EditText) findViewById(R.id.et_remarks)).setText(profile.remarks);
            ((EditText) findViewById(R.id.et_config)).setText(AppConfigHandler.readRawConfig(getEditKey()));
        }
    }

    /** The guid being edited, "" for a new profile. */
    public String getEditKey() {
        // Read from the intent on every call; a missing extra becomes "", which every caller
        // treats as a new profile.
        String guid = getIntent().getStringExtra("guid");
        return guid == null ? "" : guid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // && binds tighter than ||, so delete is hidden for a new profile, or for the selected
        // server while the intent reports a running session. With isRunning true but another
        // server selected, delete stays visible.
        ServerActivity.inflateEditMenu(this, menu, getEditKey().length() == 0 || getIntent().getBooleanExtra("isRunning", false) && getEditKey().equals(AppConfigHandler.getSelectedServer()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete runs DialogClickDispatcher action 4 once confirmed, and save runs saveConfig.
        return ServerActivity.handleEditMenu(this, item.getItemId(), 4, this::saveConfig) || super.onOptionsItemSelected(item);
    }

    private void saveConfig() {
        String remarks = ((EditText) findViewById(R.id.et_remarks)).getText().toString().trim();
        String config = ((EditText) findViewById(R.id.et_config)).getText().toString().trim();
        if (remarks.isEmpty()) {
            ToastUtils.show(this, R.string.sub_setting_remarks);
            return;
        }
        if (config.isEmpty()) {
            ToastUtils.show(this, R.string.toast_config_file_invalid);
            return;
        }
        // The config must read as a core config (SubscriptionUtils.parseProfileItem, as an imported one is).
        ProfileItem parsed;
        // A RuntimeException from parsing is treated like a null result: the text is rejected with
        // the invalid-config toast.
        try {
            parsed = SubscriptionUtils.parseProfileItem(config);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (parsed == null) {
            ToastUtils.show(this, R.string.toast_config_file_invalid);
            return;
        }
        ProfileItem item = profile != null ? profile : new ProfileItem(EConfigType.CUSTOM);
        item.remarks = remarks;
        // Only server and port come from the parsed profile, so the line shows the address found
        // in the config, while the remarks stay as typed.
        item.server = parsed.server;
        item.serverPort = parsed.serverPort;
        // An empty guid means saveServer did not store the profile, and the short-circuit then
        // skips the task and shows the failure toast.
        String guid = AppConfigHandler.saveServer(item, getEditKey());
        if (guid.length() > 0 && (Boolean) ProfileCache.runLocked(new ProfileTask(guid, config, 0))) {
            ToastUtils.showSuccess(this);
            finish();
        } else {
            ToastUtils.show(this, R.string.toast_failure);
        }
    }
}
