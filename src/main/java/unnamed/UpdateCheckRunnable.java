/*
 * Runs either the update check itself or its failure handling, chosen by type. Any non-zero type
 * builds a query from app and device details, asks the owner AppUpdater for update info and posts
 * an UpdateResultTask to the main handler. On any exception it instead posts a type 0 runnable,
 * which clears the busy state and, for an uncancelled check with showError set, shows an error
 * dialog unless an offer dialog is visible.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public final class UpdateCheckRunnable implements Runnable {
    public final int type;
    public final AppUpdater owner;
    public final boolean showError;

    public UpdateCheckRunnable(AppUpdater owner, boolean showError, int type) {
        this.type = type;
        this.owner = owner;
        this.showError = showError;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AppUpdater appUpdater = this.owner;
                boolean showError = this.showError;
                appUpdater.busy = false;
                appUpdater.dismissCheckDialog();
                // A cancelled check only clears busy and dismisses the check dialog.
                if (!appUpdater.cancelled) {
                    appUpdater.resumePending();
                    if (showError) {
                        Dialog dialog = appUpdater.offerDialog;
                        if (dialog == null || !dialog.isShowing()) {
                            // Chinese user-facing message asking the user to check the network and
                            // try again.
                            appUpdater.errorMessage = "检查更新失败，请检查网络后重试";
                            appUpdater.failedRelease = null;
                            appUpdater.showErrorDialog();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                AppUpdater updater = this.owner;
                boolean showErrorOnFailure = this.showError;
                Context context = updater.appContext;
                UpdateInfo updateInfo = null;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // The query looks like
                    // app_key=K&channel=C&version_code=N&sdk_int=S&abi=A&device_id=D, with the
                    // string values URL-encoded as UTF-8.
                    StringBuilder sb = new StringBuilder("app_key=");
                    sb.append(URLEncoder.encode(updater.appId, "UTF-8"));
                    sb.append("&channel=");
                    sb.append(URLEncoder.encode(updater.channel, "UTF-8"));
                    sb.append("&version_code=");
                    sb.append(UpdateUtils.versionCode(packageInfo));
                    sb.append("&sdk_int=");
                    sb.append(Build.VERSION.SDK_INT);
                    sb.append("&abi=");
                    // Only the device's first supported ABI is reported.
                    sb.append(URLEncoder.encode(Build.SUPPORTED_ABIS[0], "UTF-8"));
                    sb.append("&device_id=");
                    SharedPreferences sharedPreferences = updater.prefs;
                    String deviceId = sharedPreferences.getString("update_device_id", null);
                    // A random UUID is generated on the first check and persisted with apply, so
                    // later checks reuse the same device id.
                    if (deviceId == null) {
                        deviceId = UUID.randomUUID().toString();
                        sharedPreferences.edit().putString("update_device_id", deviceId).apply();
                    }
                    sb.append(URLEncoder.encode(deviceId, "UTF-8"));
                    JSONObject response = updater.fetchUpdateInfo(sb.toString());
                    // has_update must be a JSON boolean; anything else throws and takes the
                    // failure path.
                    if (!(response.get("has_update") instanceof Boolean)) {
                        throw new IllegalArgumentException();
                    }
                    if (response.getBoolean("has_update")) {
                        updateInfo = new UpdateInfo(response, UpdateUtils.versionCode(packageInfo));
                    }
                    // A null updateInfo is posted when there is no update, so the result task runs
                    // either way.
                    UpdateUtils.mainHandler.post(new UpdateResultTask(updater, updateInfo, showErrorOnFailure, packageInfo));
                    return;
                } catch (Exception e) {
                    // Only the exception class name is logged.
                    Log.w("AdsAppUpdate", "check_failed type=".concat(e.getClass().getSimpleName()));
                    UpdateUtils.mainHandler.post(new UpdateCheckRunnable(updater, showErrorOnFailure, 0));
                    return;
                }
        }
    }
}
