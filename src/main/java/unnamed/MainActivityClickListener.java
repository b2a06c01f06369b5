/*
 * Serves several MainActivity dialogs from one listener class. The action code fixed at
 * construction chooses the response: confirm, dashboard or log viewer, update check, license
 * dialog, guarded server launch, retry, network consent, or finishing the activity. The pressed
 * button index is read only by action 1.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belvetec.ang.ui.LogcatActivity;
import com.belvetec.ang.ui.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MainActivityClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.action;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                AtomicBoolean confirmFlag = MainActivity.activeFlag;
                mainActivity.onConfirmAction();
                return;
            case 1:
                // For action 1, button index 0 switches the dashboard to tab 1 and refreshes it;
                // every other index opens the log viewer.
                if (i == 0) {
                    HomeView dashboard = mainActivity.dashboard;
                    if (dashboard == null) {
                        // The dashboard is a late-initialised property, so reaching this before it
                        // is assigned throws and the tab switch never runs.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    dashboard.selectTab(1);
                    mainActivity.refreshDashboard(false);
                    return;
                }
                AtomicBoolean logcatFlag = MainActivity.activeFlag;
                mainActivity.startActivity(new Intent(mainActivity, LogcatActivity.class));
                return;
            case 2:
                AtomicBoolean updateFlag = MainActivity.activeFlag;
                UpdateUtils.checkForUpdate(mainActivity, true);
                return;
            case 3:
                AtomicBoolean licenseFlag = MainActivity.activeFlag;
                AlertDialogBuilder alertBuilder = new AlertDialogBuilder(mainActivity);
                DialogParams params = alertBuilder.params;
                // Shows a fixed license notice whose single button has no listener, so pressing it
                // only closes the dialog.
                params.title = "开源许可";
                params.message = "v2rayNG：GNU General Public License v3.0\nXray-core：Mozilla Public License 2.0\nAndroidX / Material Components：Apache License 2.0\n\n完整许可随项目源码附带。";
                alertBuilder.setPositiveButton("完成", null);
                alertBuilder.show();
                return;
            case 4:
                // Action 4 does nothing unless the UI is ready, the activity allows a launch, no
                // launch job is pending, launching isn't blocked, and the activity is neither
                // finishing nor destroyed.
                if (mainActivity.uiReady) {
                    if (!mainActivity.canLaunchTask()) {
                        return;
                    }
                    if (mainActivity.launchJob != null || mainActivity.launchBlocked || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                        return;
                    }
                    kotlinx.coroutines.CoroutineScope scope = CoroutinesKt.lifecycleScope(mainActivity);
                    ActivityLaunchTask launchBlock = new ActivityLaunchTask(false, mainActivity, com.belvetec.ang.handler.AppConfigHandler.getSelectedServer());
                    // The job is created lazily so launchJob is stored and the old result and
                    // dialog are cleared before the coroutine body can run; job.start below begins
                    // it.
                    kotlinx.coroutines.Job job = mainActivity.launchJob = CoroutineBuilders.launch(scope, null, kotlinx.coroutines.CoroutineStart.LAZY, launchBlock, 1);
                    mainActivity.launchResult = null;
                    android.app.Dialog dialog = mainActivity.launchDialog;
                    mainActivity.launchDialog = null;
                    if (dialog != null) {
                        // The dismiss listener is removed first, so no handler previously set on
                        // this dialog runs when it is closed here.
                        dialog.setOnDismissListener(null);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    job.start();
                    return;
                }
                return;
            case 5:
                AtomicBoolean retryFlag = MainActivity.activeFlag;
                mainActivity.onRetryAction();
                return;
            case 6:
                AtomicBoolean consentFlag = MainActivity.activeFlag;
                // The consent flag is written with apply, which returns before the write reaches
                // disk, and the grant callback runs right after.
                mainActivity.privacyPreferences().edit().putBoolean("network_consent", true).apply();
                mainActivity.onNetworkConsentGranted();
                return;
            default:
                // Any action above 6, or any negative one, finishes the activity.
                mainActivity.finish();
                return;
        }
    }
}
