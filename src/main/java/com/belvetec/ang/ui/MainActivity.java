package com.belvetec.ang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.Job;
import unnamed.BaseActivity;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.HomeView;
import unnamed.MainNavigationHandler;
import unnamed.MainStartupJob;
import unnamed.VpnController;

/**
 * The main screen. It opens on a plain status line while MainStartupJob runs the startup check;
 * only a passed check builds the HomeView screen (setupLayout), then the privacy prompt or the main
 * content follows.
 */
public final class MainActivity extends BaseActivity {
    /**
     * Shared by every MainActivity instance of the process.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final AtomicBoolean activeFlag = running;
    public static final AtomicBoolean SHARED_FLAG = running;

    public TextView statusView;
    public HomeView dashboard;
    public MainNavigationHandler navigation;
    public VpnController viewModel;
    public ActivityResultLauncher<Intent> invitationLauncher;
    public ActivityResultLauncher<String> notificationPermissionLauncher;
    public final List<Job> activeJobs = new ArrayList<>();
    public boolean isStartupComplete;
    public boolean uiReady;
    public boolean busy;
    public boolean visible;
    public boolean paused;
    public boolean destroyed;
    /** Connection state as the screen shows it. */
    public boolean isConnecting;
    public boolean isConnected;
    public boolean connectRequested;
    public boolean connectInProgress;
    /** A start was asked for (auto-start or the connect button) and is not yet under way. */
    public boolean isStartRequested;
    public boolean canAutoStart;
    public boolean switching;
    public boolean launchBlocked;
    public boolean inviteLaunching;
    /** Set when a reward receipt was stored and still waits for the server. */
    public boolean rewardReceiptPending;
    /** At most one launch, reward and line job each. */
    public Job launchJob;
    public Job rewardJob;
    public Job job;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running.set(true);
        viewModel = new ViewModelProvider(this).get(VpnController.class);
        // Launchers must be registered before the activity is started.
        invitationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> refreshOperations());
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        });
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("正在准备");
        setContentView(statusView);
        launchTask(new MainStartupJob(this, null, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        visible = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        for (Job job : new ArrayList<>(activeJobs)) {
            job.cancel(null);
        }
        activeJobs.clear();
        super.onDestroy();
    }

    /**
     * Runs a coroutine block in this activity's lifecycle scope and keeps its job until it ends.
     */
    public Job launchTask(kotlin.jvm.functions.Function2 block) {
        Job job = CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, block, 3);
        activeJobs.add(job);
        job.invokeOnCompletion(cause -> {
            activeJobs.remove(job);
            return kotlin.Unit.INSTANCE;
        });
        return job;
    }

    /**
     * The home screen replaces the startup status line.
     */
    public void setupLayout() {
        navigation = new MainNavigationHandler(this);
        dashboard = new HomeView(this, navigation);
        statusView = dashboard.statusText;
        setContentView(dashboard);
    }

    public void setupNavigation() {
        dashboard.selectTab(0);
    }

    /**
     * View model events reach the screen while it is at least started.
     */
    public void setupObservers() {
        launchTask(new MainStartupJob(this, null, 1));
    }

    /** True once the startup check passed and the home screen is built. */
    public boolean isReady() {
        return isStartupComplete;
    }

    public boolean isUiReady() {
        return uiReady;
    }

    public boolean isPrivacyAccepted() {
        return AppConfigHandler.settingsStorage().decodeBool("rocket_public_service_consent", false);
    }

    public boolean shouldShowPrivacy() {
        return !isPrivacyAccepted();
    }

    /**
     * Accepting stores the consent the public services check; either way the main content shows.
     */
    public void showPrivacyDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("隐私政策")
                .setMessage("使用公共节点、福利与邀请服务前，请阅读并同意隐私政策。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
                    showMainContent();
                })
                .setNegativeButton("暂不同意", (dialog, which) -> showMainContent())
                .show();
    }

    public void showMainContent() {
        uiReady = true;
        launchTask(new MainStartupJob(this, null, 4));
    }

    public void loadServers() {
        viewModel.reloadServerList();
    }

    public void loadSubscriptions() {
        viewModel.requestRefresh();
    }

    public void handleLoadError(Exception e, boolean report) {
        Log.e("Shadowrocket", "Failed to load servers", e);
        if (report) {
            statusView.setText("线路载入失败");
        }
    }

    public void refreshOperations() {
        launchTask(new MainStartupJob(this, null, 6));
    }

    public void afterRefresh() {
    }

    public void onRefreshComplete() {
    }

    /**
     * A short notice at the bottom of the screen; the caller shows it.
     */
    public Snackbar showMessage(CharSequence text) {
        return Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
    }

    /**
     * Connects the selected line; the view model owns the start transaction.
     */
    public void startConnection() {
        viewModel.startVpnIfNeeded();
    }
}
