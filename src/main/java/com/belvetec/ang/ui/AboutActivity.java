/*
 * Backs up and restores the app's MMKV key-value data as zip archives, and edits the stored WebDAV
 * settings. For a local backup, createBackup dumps every MMKV store into a timestamped cache
 * folder and then zips that folder into the target directory. For a restore, copyUriToFile copies
 * a user-picked document into a local file, and restoreFromArchive unpacks that file into a fresh
 * cache folder and loads it back into MMKV. Both temporary folders are deleted in finally blocks,
 * whether the work succeeds or throws. onCreate wires each row of the layout to an
 * AboutClickListener, told apart by an index.
 */
package com.belvetec.ang.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.benben.tuopeng.rocket.R;
import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.WebDavConfig;
import com.belvetec.ang.handler.AppConfigHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;

import kotlin.Pair;

import unnamed.AboutBinding;
import unnamed.AboutClickListener;
import unnamed.AboutVersionCheck;
import unnamed.ActivityResultHandler;
import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.DialogParams;
import unnamed.FileUtils;
import unnamed.LazyHolder;
import unnamed.ProfileCache;
import unnamed.ProfileListLoader;
import unnamed.ProviderSupplier;
import unnamed.StringFormat;
import unnamed.ToastUtils;
import unnamed.WebDavSaveListener;
import unnamed.ZipUtils;

public final class AboutActivity extends BaseActivity {
    /**
     * getBinding casts this holder's value to AboutBinding.
     */
    public final LazyHolder bindingProvider;
    /**
     * Its value is the backup directory shown in the summary text; onCreate casts it to File.
     */
    public final LazyHolder backupDirProvider;
    /**
     * Used by openFilePicker; its result is passed to ActivityResultHandler with selector 0.
     */
    public final ActivityResultLauncher filePickerLauncher;

    public AboutActivity() {
        AboutActivity aboutActivity = this;
        this.bindingProvider = new LazyHolder(new ProviderSupplier(aboutActivity, 0));
        this.backupDirProvider = new LazyHolder(new ProviderSupplier(aboutActivity, 1));
        // Registration happens in the constructor because AndroidX allows
        // registerForActivityResult only before the activity reaches STARTED.
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(0, aboutActivity));
        this.filePickerLauncher = launcher;
    }

    // Backs up all MMKV data into a zip archive inside the given directory.
    public static final Pair<Boolean, String> createBackup(AboutActivity activity, String directory) {
        // The timestamp has second resolution, so two backups made within the same second get the
        // same file name.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
                .format(Long.valueOf(System.currentTimeMillis()));
        String fileName = StringFormat.concat(activity.getString(R.string.app_name), "_", timestamp);
        // The raw MMKV dump goes to the cache dir, so only the finished zip lands in the target
        // directory.
        String backupPath = StringFormat.concat(activity.getCacheDir().getAbsolutePath(), "/", fileName);
        String zipPath = directory + "/" + fileName + ".zip";
        try {
            // A non-positive count from backupAllToDirectory skips zipping and returns (false,
            // ""); on success the pair carries the zip path.
            return MMKV.backupAllToDirectory(backupPath) <= 0L ? new Pair<>(Boolean.FALSE, "")
                    : ZipUtils.zipDirectory(backupPath, zipPath) ? new Pair<>(Boolean.TRUE, zipPath) : new Pair<>(Boolean.FALSE, "");
        } finally {
            // This runs even if zipping throws, so the temporary dump never outlives the call.
            FileUtils.deleteRecursively(new File(backupPath));
        }
    }

    // Copies the content behind the uri into the file, refusing anything larger than 64 MiB.
    public static final boolean copyUriToFile(AboutActivity activity, Uri uri, File file) {
        try {
            long length;
            // This first pass reads only the declared length; a null descriptor gives -1, which
            // passes the size check and leaves the stream loop below to enforce the limit.
            try (AssetFileDescriptor descriptor = activity.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                length = descriptor != null ? descriptor.getLength() : -1L;
            }
            // 67108864 is 64 * 1024 * 1024 bytes.
            if (length > 67108864L) {
                return false;
            }
            // The stream is opened separately because the declared length may be unknown, so the
            // copy counts bytes itself.
            InputStream input = activity.getContentResolver().openInputStream(uri);
            if (input == null) {
                return false;
            }
            try (InputStream in = input; FileOutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0L;
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        return true;
                    }
                    total += (long) read;
                    // The total is checked before each write, so at most 64 MiB reach the file;
                    // with 8192-byte reads, a read that lifts the total to 67108864 + 8192 returns
                    // false without being written.
                    if (total > 67108864L) {
                        return false;
                    }
                    output.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // sneakyThrow lets the IOException escape unchecked, so the method needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    // Unpacks the archive and restores all MMKV data from it.
    public static final boolean restoreFromArchive(AboutActivity activity, File file) {
        // The millisecond-stamped cache folder keeps each restore's extraction apart from the
        // others.
        String restorePath = activity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis();
        boolean restored;
        try {
            boolean unzipped = ZipUtils.unzipFile(file, restorePath);
            restored = false;
            if (unzipped) {
                // The restore counts as a success only when MMKV reports at least one restored
                // store.
                if (MMKV.restoreAllFromDirectory(restorePath) > 0L) {
                    restored = true;
                }
                if (restored) {
                    // The profile cache reload holds the AppConfigHandler.INSTANCE lock, so it
                    // excludes other code that synchronizes on that object.
                    synchronized (AppConfigHandler.INSTANCE) {
                        ProfileCache.reload(new ProfileListLoader(1));
                    }
                }
            }
        } finally {
            // The extraction folder is deleted even if unzipping or restoring throws.
            FileUtils.deleteRecursively(new File(restorePath));
        }
        // A failed unzip and a restore of zero stores both return false.
        return restored;
    }

    public final AboutBinding getBinding() {
        return (AboutBinding) this.bindingProvider.getValue();
    }

    public final void openFilePicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        try {
            ActivityResultLauncher activityResultLauncher = this.filePickerLauncher;
            Intent createChooser = Intent.createChooser(intent, getString(R.string.title_file_chooser));
            activityResultLauncher.launch(createChooser);
        } catch (ActivityNotFoundException e) {
            Log.e("Shadowrocket", "File chooser activity not found", e);
            ToastUtils.show(this, R.string.toast_require_file_manager);
        }
    }

    public final void showWebDavDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_webdav, null);
        EditText editText = (EditText) inflate.findViewById(R.id.et_webdav_url);
        EditText editText2 = (EditText) inflate.findViewById(R.id.et_webdav_user);
        EditText editText3 = (EditText) inflate.findViewById(R.id.et_webdav_pass);
        EditText editText4 = (EditText) inflate.findViewById(R.id.et_webdav_remote_path);
        // The fields are prefilled only when a config is stored; a null username or password
        // becomes empty text.
        WebDavConfig webDavConfig = AppConfigHandler.getWebDavConfig();
        if (webDavConfig != null) {
            editText.setText(webDavConfig.getUrl());
            String username = webDavConfig.getUsername();
            editText2.setText(username != null ? username : "");
            String password = webDavConfig.getPassword();
            editText3.setText(password != null ? password : "");
            editText4.setText(webDavConfig.getRemotePath());
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        DialogParams params = builder.params;
        params.title = params.context.getText(R.string.title_webdav_config_setting);
        params.view = inflate;
        // The four fields reach WebDavSaveListener in url, user, password, remote-path order, and
        // saving happens there.
        builder.setPositiveButton(android.R.string.ok, new WebDavSaveListener(editText, editText2, editText3, editText4, this));
        builder.setCancelButton(null);
        builder.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);
        setSupportActionBar(getBinding().toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The title is set after setSupportActionBar, so it appears on the toolbar.
        setTitle(getString(R.string.title_about));
        getBinding().backupSummaryText.setText(getString(R.string.summary_configuration_backup, (File) this.backupDirProvider.getValue()));
        // Indices 0 to 6 select the action inside AboutClickListener, so they must stay in step
        // with it.
        getBinding().backupLayout.setOnClickListener(new AboutClickListener(this, 0));
        getBinding().shareLayout.setOnClickListener(new AboutClickListener(this, 1));
        getBinding().restoreLayout.setOnClickListener(new AboutClickListener(this, 2));
        getBinding().webDavSettingsLayout.setOnClickListener(new AboutClickListener(this, 3));
        getBinding().webDavBackupLayout.setOnClickListener(new AboutClickListener(this, 4));
        // The source, channel and feedback rows are hidden and get no listener.
        getBinding().sourceLayout.setVisibility(View.GONE);
        getBinding().webDavRestoreLayout.setOnClickListener(new AboutClickListener(this, 5));
        getBinding().channelLayout.setVisibility(View.GONE);
        getBinding().privacyPolicyLayout.setOnClickListener(new AboutClickListener(this, 6));
        getBinding().feedbackLayout.setVisibility(View.GONE);
        getBinding().versionText.setText("v1.0.36");
        // The version check is launched as a coroutine, so onCreate returns without waiting for
        // it.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new AboutVersionCheck(this, null, 2), 3);
        getBinding().appIdText.setText("com.example.client");
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at runtime, so the original checked exception is thrown as-is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /** The outcome of a restore from a picked file: a success or failure toast. */
    public final void notifyRestore(boolean restored) {
        if (restored) {
            ToastUtils.showSuccess(this);
        } else {
            ToastUtils.show(this, R.string.toast_failure);
        }
    }
}
