package unnamed;

import android.content.pm.PackageInfo;

/**
 * The end of a successful update check, on the main thread. A mandatory release is stored so it
 * is offered again on every start until installed; no release clears it. The release is then
 * offered, or a manual check says the app is up to date.
 */
public final class UpdateResultTask implements Runnable {
    public final AppUpdater updater;
    public final UpdateInfo release;
    public final boolean manual;
    public final PackageInfo packageInfo;

    public UpdateResultTask(AppUpdater updater, UpdateInfo release, boolean manual, PackageInfo packageInfo) {
        this.updater = updater;
        this.release = release;
        this.manual = manual;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void run() {
        updater.busy = false;
        updater.dismissCheckDialog();
        if (updater.cancelled) {
            return;
        }
        updater.prefs.edit().putLong("checked_at", System.currentTimeMillis()).apply();
        if (release == null) {
            updater.prefs.edit().remove("mandatory_release").apply();
            if (manual) {
                updater.showToast("当前已是最新版本 " + packageInfo.versionName);
            }
            updater.resumePending();
            return;
        }
        if (release.mandatory) {
            updater.prefs.edit().putString("mandatory_release", release.payloadJson.toString()).apply();
        } else {
            updater.prefs.edit().remove("mandatory_release").apply();
        }
        updater.pendingRelease = release;
        updater.showOfferDialog();
    }
}
