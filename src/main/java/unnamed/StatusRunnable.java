package unnamed;

import java.io.File;

/**
 * The end of an APK download, on the main thread: an error is shown with a retry, a ready APK
 * goes to the installer. Nothing is shown once the download was cancelled.
 */
public final class StatusRunnable implements Runnable {
    public final AppUpdater updater;
    public final UpdateInfo release;
    public final String errorMessage;
    public final File apk;
    public final int kind;

    public StatusRunnable(AppUpdater updater, UpdateInfo release, String errorMessage, File apk, int kind) {
        this.updater = updater;
        this.release = release;
        this.errorMessage = errorMessage;
        this.apk = apk;
        this.kind = kind;
    }

    @Override
    public final void run() {
        updater.busy = false;
        updater.activeRelease = null;
        updater.verifying = false;
        updater.dismissCheckDialog();
        if (updater.cancelled) {
            return;
        }
        if (errorMessage != null) {
            updater.errorMessage = errorMessage;
            updater.failedRelease = release;
            updater.showErrorDialog();
        } else {
            updater.launchInstaller(release, apk);
        }
    }
}
