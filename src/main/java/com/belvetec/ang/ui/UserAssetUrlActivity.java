/*
 * getEditId fixes the asset key on its first call and caches it, so onCreate's lookup and a later
 * save use the same key, and a new entry keeps one random key for the activity's life. onCreate
 * fills the two text fields from the stored entry. The menu then either checks and saves the
 * fields or opens the delete confirmation.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.AssetUrlItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.io.File;
import java.util.UUID;

import unnamed.ClickCallback;
import unnamed.DialogClickDispatcher;
import unnamed.LazyHolder;
import unnamed.NetUtils;
import unnamed.ToastUtils;

/**
 * Adds or edits one user asset: a file name and the URL it is downloaded from. The "assetId"
 * extra names the asset to edit; without it a new one is added. Deleting goes through
 * DialogClickDispatcher after a confirmation.
 */
public final class UserAssetUrlActivity extends AppCompatActivity {
    /** The directory the asset files are kept in. */
    public final LazyHolder extDir = new LazyHolder((ClickCallback) () -> new File(NetUtils.getAssetPath(this)));
    /** The asset as stored when the screen opened, null for a new one. */
    public AssetUrlItem originalItem;
    /**
     * Set on the first getEditId call and not changed after that.
     */
    private String editId;
    private EditText remarksText;
    private EditText urlText;

    public final String getEditId() {
        if (editId == null) {
            String id = getIntent().getStringExtra("assetId");
            // With no extra, a random UUID has its four dashes removed, which leaves a
            // 32-character hex key.
            editId = id != null ? id : UUID.randomUUID().toString().replace("-", "");
        }
        return editId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_asset_url);
        remarksText = findViewById(R.id.et_remarks);
        urlText = findViewById(R.id.et_url);
        // Null when nothing is stored under the key, so both fields stay empty for a new entry.
        originalItem = AppConfigHandler.getAssetUrl(getEditId());
        if (originalItem != null) {
            remarksText.setText(originalItem.getRemarks());
            urlText.setText(originalItem.getUrl());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the values onOptionsItemSelected tests.
        menu.add(0, 1, 0, R.string.asset_save);
        menu.add(0, 2, 0, R.string.asset_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            String remarks = remarksText.getText().toString().trim();
            String url = urlText.getText().toString().trim();
            // If either field is blank after trimming, a failure toast shows and the screen stays
            // open. Nothing is saved.
            if (remarks.isEmpty() || url.isEmpty()) {
                ToastUtils.show(this, R.string.toast_failure);
                return true;
            }
            // An edit writes into the loaded object, so anything else it holds is passed back
            // along with it.
            AssetUrlItem asset = originalItem != null ? originalItem : new AssetUrlItem();
            asset.remarks = remarks;
            asset.url = url;
            AppConfigHandler.saveAsset(getEditId(), asset);
            finish();
            return true;
        }
        if (item.getItemId() == 2) {
            // The delete runs only from the OK button, through a DialogClickDispatcher built with
            // 10 and this activity. Cancel just closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.asset_delete_confirm)
                    .setPositiveButton(android.R.string.ok, new DialogClickDispatcher(10, this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        // Any other id falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
