package com.ads.updates;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BackClickListener;
import unnamed.MultiTaskRunnable;
import unnamed.UpdateInstallTask;
import unnamed.UpdateInstaller;

/**
 * The app's own update installer screen. AppUpdater opens it with the downloaded APK ("path"),
 * its version code ("version"), "sha256" and "size"; UpdateInstallTask checks the APK and hands it
 * to the system installer, whose result comes back here as ACTION_INSTALL_STATUS.
 */
public final class AppUpdateInstallerActivity extends AppCompatActivity {
    public static final String ACTION_INSTALL_STATUS = "com.ads.updates.action.INSTALL_STATUS";

    /** Runs the install work off the main thread. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The install screen last opened in this process; a recreated screen takes its predecessor's results. */
    public static AppUpdateInstallerActivity shown;

    public TextView titleView;
    public ProgressBar progressView;
    public TextView messageView;
    public Button actionButton;

    public File apkFile;
    public long targetVersionCode;
    public String expectedPackageName;
    public String expectedSignature;

    public volatile boolean installing;
    /** Set once the APK went to the system installer; the screen then closes when resumed. */
    public boolean installCommitted;
    public boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(this);
        titleView.setTextSize(20);
        progressView = new ProgressBar(this);
        messageView = new TextView(this);
        actionButton = new Button(this);
        root.addView(titleView);
        root.addView(progressView);
        root.addView(messageView);
        root.addView(actionButton);
        setContentView(root);

        Intent intent = getIntent();
        if (ACTION_INSTALL_STATUS.equals(intent.getAction())) {
            handleStatus(intent);
            return;
        }
        String path = intent.getStringExtra("path");
        targetVersionCode = intent.getLongExtra("version", 0L);
        expectedPackageName = getPackageName();
        expectedSignature = UpdateInstaller.installedSignature(this);
        if (path == null) {
            new MultiTaskRunnable(5, this, new IllegalArgumentException()).run();
            return;
        }
        apkFile = new File(path);
        titleView.setText("正在安装更新");
        messageView.setText("正在校验安装包，请稍候…");
        actionButton.setText("请稍候");
        actionButton.setEnabled(false);
        // A screen recreated while the install runs does not start it twice; the running task's
        // results come to it. After a process restore no screen came before, so it starts again.
        if (savedInstanceState == null || shown == null) {
            installing = true;
            executor.execute(new UpdateInstallTask(this, 0));
        }
        shown = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_INSTALL_STATUS.equals(intent.getAction())) {
            handleStatus(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (installCommitted) {
            finishInstall();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * The system installer's answer: it asks the user to confirm, reports success, or fails with
     * a message that is shown.
     */
    private void handleStatus(Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                startActivity(confirm);
            }
            finish();
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            new UpdateInstallTask(this, 1).run();
        } else {
            // The installer's own status message is the system's code text, not shown.
            new MultiTaskRunnable(5, this, new SecurityException("系统安装未完成")).run();
        }
    }

    /** Leaves the screen; the system installer carries on. */
    public void finishInstall() {
        finish();
    }

    /** The APK went to the system installer while this screen was in the background. */
    public void showPendingInstall() {
        titleView.setText("等待系统安装");
        progressView.setVisibility(View.GONE);
        messageView.setText("请在系统安装界面确认更新。");
        actionButton.setText("返回应用");
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new BackClickListener(this, 6));
    }
}
