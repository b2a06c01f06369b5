/*
 * Runs one of three steps of an update install, chosen by mode. Mode 0 does the install work and
 * reports back through runOnUiThread: mode 1 when the target version is already installed, mode 2
 * after UpdateInstaller.install returns, or a MultiTaskRunnable carrying the exception on failure.
 * Mode 1 switches the screen to its installed state; any other mode marks the install committed,
 * then finishes or shows the pending state.
 */
package unnamed;

import android.view.View;
import com.ads.updates.AppUpdateInstallerActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;

public final class UpdateInstallTask implements Runnable {
    public final int mode;
    public final AppUpdateInstallerActivity activity;

    public UpdateInstallTask(AppUpdateInstallerActivity appUpdateInstallerActivity, int i) {
        this.mode = i;
        this.activity = appUpdateInstallerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        // The screen that started the task may have been recreated; the new one gets the result.
        AppUpdateInstallerActivity activity = this.activity.isDestroyed() ? AppUpdateInstallerActivity.shown : this.activity;
        switch (i) {
            case 0:
                {
                    // Case 0 works on the instance the task was built with, not the replacement
                    // picked above.
                    AppUpdateInstallerActivity installer = this.activity;
                    ExecutorService executor = AppUpdateInstallerActivity.executor;
                    try {
                        // A positive target that is already installed skips the install, e.g.
                        // target 42 with 42 or 43 installed posts mode 1; a target of 0 or less
                        // always goes on to install.
                        if (installer.targetVersionCode > 0L
                                && UpdateInstaller.getInstalledVersionCode(installer) >= installer.targetVersionCode) {
                            installer.runOnUiThread(new UpdateInstallTask(installer, 1));
                        } else {
                            // Only install packages located inside the app's update cache directory.
                            String updatesDir = new File(installer.getCacheDir(), "app_updates").getCanonicalPath() + File.separator;
                            // Canonical paths resolve ".." and symbolic links before the prefix
                            // test, so cache/app_updates/../x.apk fails it; the trailing separator
                            // keeps a sibling such as app_updates2 from matching.
                            if (!installer.apkFile.getCanonicalPath().startsWith(updatesDir)) {
                                throw new SecurityException("\u5b89\u88c5\u5305\u4f4d\u7f6e\u65e0\u6548");
                            }
                            UpdateInstaller.install(installer, installer.apkFile, installer.targetVersionCode,
                                    installer.expectedPackageName, installer.expectedSignature);
                            installer.runOnUiThread(new UpdateInstallTask(installer, 2));
                        }
                    } catch (Exception e) {
                        // Every exception, including the SecurityException above and failures
                        // inside install, is posted to the UI thread as MultiTaskRunnable mode 5.
                        installer.runOnUiThread(new MultiTaskRunnable(5, installer, e));
                    } finally {
                        // Runs on every path after the result task is posted, so installing is
                        // cleared even when install throws.
                        installer.installing = false;
                    }
                    return;
                }
            case 1:
                {
                    ExecutorService executor = AppUpdateInstallerActivity.executor;
                    activity.titleView.setText("\u66f4\u65b0\u5df2\u5b89\u88c5");
                    activity.progressView.setVisibility(View.GONE);
                    activity.messageView.setText("\u66f4\u65b0\u5df2\u5b89\u88c5\uff0c\u53ef\u4ee5\u8fd4\u56de\u5e94\u7528\u7ee7\u7eed\u4f7f\u7528\u3002");
                    activity.actionButton.setText("\u5b8c\u6210");
                    activity.actionButton.setEnabled(true);
                    activity.actionButton.setOnClickListener(new ActivityClickListener(activity, 1));
                    return;
                }
            default:
                // A finishing or destroyed activity gets no UI changes, even after the replacement
                // picked above.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.installCommitted = true;
                    activity.actionButton.setEnabled(true);
                    // resumed decides between finishing at once and showing the pending state.
                    if (activity.resumed) {
                        activity.finishInstall();
                    } else {
                        activity.showPendingInstall();
                    }
                }
                return;
        }
    }
}
