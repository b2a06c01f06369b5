/*
 * Runs an Android in-app update flow. A throttled check runs on a shared executor, an offer dialog
 * presents the release, and the APK is downloaded with resumable ranged requests across several
 * candidate hosts before being handed to an installer activity. The busy, cancelled and connection
 * fields coordinate the calling thread with worker code, and the pending, shown, active and failed
 * release fields decide which dialog appears once an activity is usable. Dialogs appear only when
 * currentActivity() returns a non-null activity, which needs attachActivity and a resumed state;
 * otherwise a release waits in pendingRelease until resumePending or a later show call replays it.
 * Preferences store the last check time, the last offered version code, a mandatory release and a
 * pending installer handoff.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ads.updates.AppUpdateInstallerActivity;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUpdater {
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in int arithmetic; automatic checks inside
     * this window after the stored check time are skipped.
     */
    private static final long CHECK_INTERVAL_MS = 12 * 60 * 60 * 1000;
    /**
     * 128 * 1024 = 131,072 bytes; a manifest response larger than this is rejected while it is
     * being read.
     */
    private static final long MAX_MANIFEST_BYTES = 128 * 1024;

    public final Context appContext;
    public final String appId;
    public final String channel;
    public final Executor executor;
    public final UpdateHttpClient httpClient;
    public final SharedPreferences prefs;

    /**
     * Held weakly so a finished activity can be collected; it stays empty until attachActivity
     * runs.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Set when a check or download starts; while it is true, check and startDownload do not begin
     * new work.
     */
    public boolean busy;
    /**
     * Volatile because cancel sets it while worker loops poll it between reads.
     */
    public volatile boolean cancelled;
    /**
     * The in-flight request, published so cancel can disconnect it from another thread and unblock
     * a pending read; the finally blocks clear it.
     */
    public volatile HttpURLConnection connection;
    public boolean manualCheck;
    /**
     * When false, currentActivity returns null, so no dialog or toast is shown.
     */
    public boolean resumed = true;

    /**
     * Shared by the manual-check progress dialog and the download progress dialog, so only one of
     * them exists at a time.
     */
    public UpdateDialog checkDialog;
    public UpdateDialog offerDialog;
    public UpdateDialog errorDialog;

    /**
     * pendingRelease waits for a usable activity, shownRelease is what the offer dialog displays,
     * and reoffer makes the next offer bypass the offered_code suppression.
     */
    public UpdateInfo pendingRelease;
    public UpdateInfo shownRelease;
    public boolean reoffer;
    public UpdateInfo activeRelease;
    /**
     * A non-null errorMessage drives showErrorDialog; a null failedRelease marks a failed check,
     * while a non-null one marks a failed download that can be retried.
     */
    public String errorMessage;
    public UpdateInfo failedRelease;

    /**
     * Download progress state kept here so showDownloadDialog can rebuild an equivalent dialog
     * after an activity change.
     */
    public int progress;
    public boolean verifying;
    public String statusText = "正在下载安装包…";

    /**
     * Uses the application context for preferences and package lookups so they outlive the
     * activity passed in.
     */
    public AppUpdater(Activity activity) {
        appContext = activity.getApplicationContext();
        appId = "YOUR_APP_ID";
        channel = "default";
        executor = UpdateUtils.executor;
        httpClient = new UpdateHttpClient();
        prefs = appContext.getSharedPreferences("ads_app_update", Context.MODE_PRIVATE);
        attachActivity(activity);
    }

    public final void attachActivity(Activity activity) {
        // A different activity means existing dialogs belong to the old window, so they are
        // dismissed first; dismissDialogs also re-queues a visible offer.
        if (activityRef.get() != activity) {
            dismissDialogs();
            activityRef = new WeakReference<>(activity);
        }
        // A LifecycleOwner counts as resumed only at state RESUMED; any other activity falls back
        // to having window focus.
        resumed = activity instanceof LifecycleOwner
            ? ((LifecycleOwner) activity).getLifecycle()
                .getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0
            : activity.hasWindowFocus();
    }

    public final void cancel() {
        // The flag and handoff cleanup are done under the lock; the disconnect happens outside it
        // so a blocked read ends promptly.
        synchronized (this) {
            cancelled = true;
            if (activeRelease != null) clearHandoff(activeRelease);
        }
        HttpURLConnection current = connection;
        if (current != null) current.disconnect();
        dismissCheckDialog();
    }

    public final void check(boolean manual) {
        // A second request while work is running only produces a toast, and only when it was
        // manual.
        if (busy) {
            if (manual) showToast("正在处理应用更新");
            return;
        }
        manualCheck = manual;
        // A manual check while an offer is visible does nothing, and busy stays false.
        if (manual && offerDialog != null && offerDialog.isShowing()) return;
        long checkedAt = prefs.getLong("checked_at", 0);
        long now = System.currentTimeMillis();
        // Skips an automatic check only when no mandatory release is stored, the clock has not
        // moved behind the stored time, and less than 12 hours have passed. For example, a check 3
        // hours after checked_at is skipped, but one after the clock was set back before
        // checked_at runs.
        if (!manual
            && !prefs.contains("mandatory_release")
            && now >= checkedAt
            && now - checkedAt < CHECK_INTERVAL_MS) return;

        busy = true;
        // Clears any earlier cancel so it cannot abort this new run.
        cancelled = false;
        if (manual) {
            Activity activity = currentActivity();
            if (activity != null) {
                checkDialog = new UpdateDialog(activity);
                checkDialog.setTitle("检查新版本");
                String versionName = "—";
                // Keeps the dash placeholder if the package lookup throws.
                try {
                    versionName = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).versionName;
                } catch (Exception ignored) {
                }
                checkDialog.setMessage("当前版本 " + versionName);
                checkDialog.setStatus("正在检查", true);
                checkDialog.setBody("正在连接更新服务，请稍候…");
                checkDialog.setCancelable(false);
                checkDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消检查", (d, w) -> cancel());
                checkDialog.show();
            }
        }
        // The network check runs off the calling thread through the shared executor.
        executor.execute(new UpdateCheckRunnable(this, manual, 1));
    }

    /**
     * Tries the two configured hosts in order. A 429 or 5xx response becomes an IOException, so
     * the next host is tried, while any other non-200 status throws IllegalArgumentException and
     * leaves the loop at once. Checked exceptions come out unchecked through sneakyThrow.
     */
    public final JSONObject fetchUpdateInfo(String signature) {
        try {
            IOException lastException = null;
            for (int i = 0; i < 2; i++) {
                String base = UpdateUtils.hosts[i];
                HttpURLConnection conn = null;
                try {
                    conn = UpdateUtils.openConnection(
                        base
                            + "/api/client/v1/update?"
                            + signature, httpClient);
                    // Published so cancel can disconnect this request.
                    connection = conn;
                    int code = conn.getResponseCode();
                    if (code == 429 || code >= 500) throw new IOException();
                    if (code != 200) throw new IllegalArgumentException("更新服务暂不可用");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (InputStream input = conn.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            // Cancellation or the size cap aborts the read. For example, with
                            // 130,000 bytes held, an 8,192-byte read would reach 138,192, which is
                            // over 131,072 and is rejected.
                            if (cancelled || bytes.size() + read > MAX_MANIFEST_BYTES) {
                                throw new IllegalArgumentException();
                            }
                            bytes.write(buffer, 0, read);
                        }
                    }
                    return new JSONObject(bytes.toString("UTF-8"));
                } catch (IOException e) {
                    lastException = e;
                } finally {
                    // Runs on every path, so cancel never sees a stale connection.
                    if (conn != null) conn.disconnect();
                    connection = null;
                }
            }
            // Reached only after both hosts failed with an IOException; the last one is rethrown.
            throw lastException != null ? lastException : new IOException();
        } catch (IOException | JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void startDownload(UpdateInfo release) {
        // An existing download or check wins. Without a usable activity, the release is parked for
        // a later offer instead of starting.
        if (busy) return;
        if (currentActivity() == null) {
            pendingRelease = release;
            return;
        }
        clearError();
        busy = true;
        cancelled = false;
        activeRelease = release;
        // Progress state is reset before the dialog is built, because the dialog reads it.
        progress = 0;
        verifying = false;
        statusText = "正在下载安装包…";
        showDownloadDialog();
        executor.execute(new MultiTaskRunnable(6, this, release));
    }

    /**
     * Blocking download that appends to whatever part of target already exists, so an interrupted
     * download resumes from the file length.
     */
    public final void downloadApk(UpdateInfo release, File target) throws IOException {
        DownloadProgress downloadProgress = new DownloadProgress(this);
        String primaryUrl = release.url;
        String sha256 = release.sha256;
        long size = release.size;
        String[] baseUrls = UpdateUtils.hosts;
        // The size must be in 1 to 512 MiB (536,870,912 bytes), and the primary URL must pass
        // UrlValidator.
        if (!UrlValidator.isAllowed(primaryUrl, sha256, baseUrls) || size <= 0 || size > (512L * 1024 * 1024)) {
            throw new SecurityException("更新包信息无效");
        }
        // A cached file longer than the expected size cannot be a prefix of the package, so it is
        // rejected instead of resumed.
        if (target.exists() && (!target.isFile() || target.length() > size)) {
            throw new SecurityException("更新缓存大小无效");
        }

        // Candidates are the primary URL plus each host's /files/<lowercase sha256>.apk, kept only
        // if allowed and not a duplicate, so there are at most three.
        List<String> candidates = new ArrayList<>();
        candidates.add(primaryUrl);
        for (int i = 0; i < 2; i++) {
            String candidate = baseUrls[i] + "/files/" + sha256.toLowerCase(Locale.ROOT) + ".apk";
            if (UrlValidator.isAllowed(candidate, sha256, baseUrls) && !candidates.contains(candidate)) candidates.add(candidate);
        }
        // A single deadline covers all attempts and retries.
        long deadline = System.nanoTime() + DownloadUtils.maxDownloadNanos;
        downloadProgress.onProgress(target.length(), size);
        int index = 0;
        int attempt = 0;
        int stalled = 0;
        // Each pass is one attempt starting at the current file length; retries pick up the bytes
        // already saved.
        while (target.length() < size) {
            DownloadUtils.checkCancelled(downloadProgress);
            if (System.nanoTime() >= deadline) {
                throw new IOException("更新下载时间过长，可重试继续下载");
            }
            long offset = target.length();
            long started = System.nanoTime();
            HttpURLConnection connection = null;
            String baseUrl = candidates.get(index);
            int redirects = 0;
            try {
                // Loops only to follow redirects; both a completed transfer and a handled failure
                // break out.
                while (true) {
                    try {
                        if (!UrlValidator.isAllowed(baseUrl, sha256, baseUrls)) throw new SecurityException("更新包地址不可用");
                        connection = (HttpURLConnection) new URL(baseUrl).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(8000);
                        connection.setUseCaches(false);
                        // Redirects are followed by hand so each hop passes UrlValidator at the
                        // top of the loop.
                        connection.setInstanceFollowRedirects(false);
                        // Asks for an unencoded body so byte counts line up with the package size
                        // and Range offsets.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
                        downloadProgress.updater.connection = connection;
                        DownloadUtils.checkCancelled(downloadProgress);
                        Log.println(
                            4,
                            "AdsAppUpdate",
                            "request host=" + connection.getURL().getHost() + " offset=" + offset
                        );
                        int code = connection.getResponseCode();
                        Log.println(
                            4,
                            "AdsAppUpdate",
                            "response host=" + connection.getURL().getHost()
                                + " status=" + code
                                + " offset=" + offset
                                + " headers_ms=" + ((System.nanoTime() - started) / 1_000_000)
                                + " range=" + connection.getHeaderField("Content-Range")
                                + " cf_ray=" + connection.getHeaderField("CF-Ray")
                        );
                        // At most 3 redirects are allowed, each resolved relative to the current
                        // URL; a fourth redirect or a missing Location throws DownloadException.
                        if (code >= 300 && code <= 399) {
                            if (++redirects > 3 || connection.getHeaderField("Location") == null) {
                                throw new DownloadException("更新地址跳转无效");
                            }
                            baseUrl = new URL(new URL(baseUrl), connection.getHeaderField("Location")).toString();
                            connection.disconnect();
                            continue;
                        }
                        // Transient statuses become IOException, so they go to the retry branch
                        // below.
                        if (code == 429 || code >= 500) throw new IOException("更新服务暂时繁忙");
                        if (code != 200 && code != 206) throw new DownloadException("更新服务返回 " + code);
                        String encoding = connection.getHeaderField("Content-Encoding");
                        if (encoding != null && !encoding.isEmpty() && !"identity".equalsIgnoreCase(encoding)) {
                            throw new SecurityException("更新包传输格式不一致");
                        }
                        // A 200 means the server sent the whole file, so writing restarts at 0
                        // without append. For example, with offset 1000 and size 5000, a 206 gives
                        // resumeOffset 1000 and expected 4000 before Content-Range is parsed,
                        // while a 200 gives 0 and 5000.
                        long resumeOffset = code == 206 ? offset : 0;
                        long expected = size - resumeOffset;
                        if (code == 206) {
                            expected = DownloadUtils.parseContentRange(
                                connection.getHeaderField("Content-Range"),
                                resumeOffset,
                                size
                            );
                        }
                        long length = connection.getContentLengthLong();
                        // A length of -1 means unknown and skips this check; a known length must
                        // equal the expected span.
                        if (length >= 0 && length != expected) {
                            throw new SecurityException("安装包大小不一致，请重新检查更新");
                        }
                        try (
                            InputStream input = connection.getInputStream();
                            FileOutputStream output = new FileOutputStream(target, resumeOffset > 0)
                        ) {
                            byte[] buffer = new byte[64 * 1024];
                            long partialRead = 0;
                            int read;
                            while (true) {
                                DownloadUtils.checkCancelled(downloadProgress);
                                if (System.nanoTime() >= deadline) throw new IOException("更新下载时间过长，可重试继续下载");
                                read = input.read(buffer);
                                if (read < 0) break;
                                partialRead += read;
                                // Stops as soon as the body runs past its span or past the package
                                // size.
                                if (partialRead > expected || resumeOffset + partialRead > size) {
                                    throw new SecurityException("安装包大小不一致");
                                }
                                output.write(buffer, 0, read);
                                downloadProgress.onProgress(resumeOffset + partialRead, size);
                                // elapsed counts from before the connection opened and is
                                // truncated to whole seconds. For example, 10.7 s gives a
                                // threshold of 10 * 32768 = 327,680 bytes. The check applies only
                                // after minRateCheckNanos and while bytes are still missing.
                                long elapsed = System.nanoTime() - started;
                                // Give up on a line that stays below 32 KiB per second.
                                if (resumeOffset + partialRead < size
                                    && elapsed >= DownloadUtils.minRateCheckNanos
                                    && partialRead < elapsed / 1_000_000_000L * 32768L) {
                                    throw new IOException("下载线路持续缓慢");
                                }
                            }
                            // A short body throws EOFException, an IOException, so it is retried
                            // from the new file length.
                            if (partialRead != expected) throw new EOFException("更新下载中断");
                        }
                        // Any saved progress resets the no-progress counter.
                        stalled = target.length() > offset ? 0 : stalled + 1;
                        break;
                    } catch (DownloadException e) {
                        throw e;
                    } catch (IOException e) {
                        DownloadUtils.checkCancelled(downloadProgress);
                        // stalled counts consecutive attempts that saved nothing, and attempt
                        // counts all failures.
                        stalled = target.length() > offset ? 0 : stalled + 1;
                        attempt++;
                        Log.println(
                            4,
                            "AdsAppUpdate",
                            "retry host="
                                + (connection == null
                                    ? new URL(candidates.get(index)).getHost()
                                    : connection.getURL().getHost())
                                + " offset=" + offset
                                + " saved=" + target.length()
                                + " elapsed_ms=" + ((System.nanoTime() - started) / 1_000_000)
                                + " failure=" + e.getClass().getSimpleName()
                                + " reason=" + e.getMessage()
                                + " attempt=" + attempt
                        );
                        // Gives up after 5 attempts in a row without progress or 8 failures in
                        // total.
                        if (stalled >= 5 || attempt >= 8) {
                            throw e;
                        }
                        // Rotates through the candidates; with three, the order is 0, 1, 2, 0.
                        index = (index + 1) % candidates.size();
                        // Notifies the main thread through the progress object before backing off.
                        UpdateUtils.mainHandler.post(new PostRunnable(
                            6,
                            downloadProgress
                        ));
                        try {
                            // The backoff is 250 ms at stalled 0, 500 at 1, 1000 at 2, and the
                            // 2000 ms cap from 3 on.
                            long backoffMs = Math.min(
                                2000L,
                                (1L << Math.min(stalled, 3)) * 250L
                            );
                            Thread.sleep(backoffMs);
                        } catch (InterruptedException interrupted) {
                            // Restores the interrupt flag before turning the interruption into an
                            // IOException.
                            Thread.currentThread().interrupt();
                            throw new IOException("更新下载已停止", interrupted);
                        }
                        // Leaves the redirect loop; the outer loop retries from the saved length.
                        break;
                    }
                }
            } finally {
                // Closes each attempt's connection and unpublishes it, whatever the outcome.
                if (connection != null) connection.disconnect();
                downloadProgress.updater.connection = null;
            }
        }
        DownloadUtils.checkCancelled(downloadProgress);
        // Re-checks the final length after the loop, since cancellation may have been the last
        // check made.
        if (target.length() != size) throw new SecurityException("安装包大小不一致");
        Log.println(4, "AdsAppUpdate", "download_complete bytes=" + target.length());
        // Completion is handled on the main thread.
        UpdateUtils.mainHandler.post(new PostRunnable(5, this));
    }

    /**
     * Needs a usable activity, otherwise it does nothing. The stored handoff flag is cleared only
     * after startActivity succeeds. A failure records the release so the error dialog's retry
     * restarts the download.
     */
    public final void launchInstaller(UpdateInfo release, File apk) {
        Activity launcher = currentActivity();
        if (launcher == null) {
            return;
        }
        try {
            launcher.startActivity(new Intent(launcher, AppUpdateInstallerActivity.class)
                .putExtra("path", apk.getAbsolutePath())
                .putExtra("version", release.versionCode)
                .putExtra("sha256", release.sha256)
                .putExtra("size", release.size));
            Log.println(4, "AdsAppUpdate", "installer_handoff version=" + release.versionCode);
            prefs.edit().remove("pending_handoff").apply();
        } catch (Exception e) {
            errorMessage = "无法启动系统安装，请重试";
            failedRelease = release;
            showErrorDialog();
        }
    }

    /**
     * A stored mandatory release that fails to parse is deleted so it cannot fail again.
     * showOfferDialog then returns early if nothing is pending.
     */
    public final void loadMandatoryRelease() {
        SharedPreferences minimalPrefs = prefs;
        try {
            String raw = minimalPrefs.getString("mandatory_release", null);
            if (raw != null) {
                pendingRelease = new UpdateInfo(
                    new org.json.JSONObject(raw),
                    UpdateUtils.currentVersionCode(appContext)
                );
            }
        } catch (Exception e) {
            minimalPrefs.edit().remove("mandatory_release").apply();
        }
        showOfferDialog();
    }

    /**
     * Order: with no activity it returns false. A running download gets its dialog back and
     * returns true, as does a stored handoff whose cached APK exists. Otherwise stale handoff data
     * is cleared, then an error dialog or the stored mandatory offer is shown.
     */
    public final boolean resumePending() {
        Context context = appContext;
        SharedPreferences localPrefs = prefs;
        if (currentActivity() == null) return false;
        if (busy && activeRelease != null) {
            showDownloadDialog();
            return true;
        }
        try {
            if (!busy && localPrefs.getBoolean("pending_handoff", false)) {
                UpdateInfo pending = new UpdateInfo(
                    new org.json.JSONObject(localPrefs.getString("pending_release", "{}")),
                    UpdateUtils.currentVersionCode(context)
                );
                // The cache path is app_updates/<sha256>.apk under the cache directory, keyed by
                // the stored hash.
                File apk = new File(new File(context.getCacheDir(), "app_updates"), pending.sha256 + ".apk");
                if (apk.isFile()) {
                    launchInstaller(pending, apk);
                    return true;
                }
                // The stored handoff points at a file that is gone, so it is dropped.
                localPrefs.edit().remove("pending_handoff").remove("pending_release").apply();
            }
        } catch (Exception e) {
            localPrefs.edit().remove("pending_handoff").remove("pending_release").apply();
        }
        if (errorMessage != null) {
            showErrorDialog();
            return false;
        }
        loadMandatoryRelease();
        return false;
    }

    /**
     * Clears the stored handoff only if its latest.sha256 matches this release, ignoring case;
     * parse failures leave the preferences as they are.
     */
    public final void clearHandoff(UpdateInfo release) {
        SharedPreferences localPrefs = prefs;
        try {
            String raw = localPrefs.getString("pending_release", "{}");
            org.json.JSONObject pending = new org.json.JSONObject(raw).optJSONObject("latest");
            if (pending != null && release.sha256.equalsIgnoreCase(pending.optString("sha256"))) {
                localPrefs.edit().remove("pending_handoff").remove("pending_release").apply();
            }
        } catch (Exception ignored) {
        }
    }

    public final void showOfferDialog() {
        Activity activity = currentActivity();
        UpdateInfo release = pendingRelease;
        if (activity == null || release == null) return;
        String notes = release.notes;
        long code = release.versionCode;
        boolean mandatory = release.mandatory;
        // If the same version, hash and mandatory flag are already showing, the pending copy is
        // dropped. Any difference replaces the dialog.
        if (offerDialog != null && offerDialog.isShowing()) {
            if (shownRelease == null || shownRelease.versionCode != code
                || !shownRelease.sha256.equals(release.sha256)
                || shownRelease.mandatory != mandatory) {
                offerDialog.dismiss();
            } else {
                pendingRelease = null;
                return;
            }
        }
        // An automatic, optional offer for a version code already offered once is suppressed
        // unless reoffer is set.
        if (!reoffer && !manualCheck && !mandatory
            && prefs.getLong("offered_code", 0) == code) {
            pendingRelease = null;
            return;
        }
        pendingRelease = null;
        reoffer = false;
        shownRelease = release;
        offerDialog = new UpdateDialog(activity);
        offerDialog.setTitle("发现新版本");
        offerDialog.setMessage(
            "版本 " + release.versionName
                + "  ·  " + String.format(Locale.CHINA, "%.1f MB", release.size / 1_048_576.0)
                + (mandatory ? "\n本次更新需安装后继续使用" : "")
        );
        offerDialog.setBody(notes.isEmpty() ? "新版本已准备好，更新后即可继续使用。" : notes);
        // A mandatory offer cannot be cancelled with Back; its negative button finishes the task
        // instead.
        offerDialog.setCancelable(!mandatory);
        offerDialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", null);
        offerDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            mandatory ? "退出应用" : "稍后",
            (d, w) -> {
                if (mandatory) activity.finishAffinity();
            }
        );
        offerDialog.show();
        UpdateDialog dialog = offerDialog;
        // The update action is wired to detailView after show(), rather than to the positive
        // button's listener.
        dialog.detailView.setOnClickListener(v -> {
            dialog.dismiss();
            startDownload(release);
        });
        // The identity check stops a replaced dialog's late dismissal from clearing the newer
        // dialog's fields.
        dialog.setOnDismissListener(d -> {
            if (offerDialog != dialog) return;
            shownRelease = null;
            offerDialog = null;
        });
        // Mandatory releases are never recorded, so the line-462 suppression never hides them.
        if (!mandatory) {
            prefs.edit().putLong("offered_code", code).apply();
        }
    }

    public final void showDownloadDialog() {
        Activity activity = currentActivity();
        UpdateInfo release = activeRelease;
        if (activity == null || release == null) return;
        // Reuses the checkDialog slot, so if the manual-check dialog is still showing, no download
        // dialog is built.
        if (checkDialog != null && checkDialog.isShowing()) return;
        checkDialog = new UpdateDialog(activity);
        checkDialog.setTitle("正在下载更新");
        checkDialog.setMessage("版本 " + release.versionName);
        // Rebuilt from the saved progress fields, so a new activity shows the same state.
        checkDialog.setStatus(verifying ? "正在校验安装包" : "下载安装包", verifying);
        checkDialog.setBody(statusText);
        checkDialog.setCancelable(false);
        checkDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            release.mandatory ? "退出应用" : "取消下载",
            (d, w) -> {
                cancel();
                if (release.mandatory) activity.finishAffinity();
            }
        );
        checkDialog.show();
        checkDialog.setProgress(progress);
    }

    public final void showErrorDialog() {
        Activity activity = currentActivity();
        if (activity == null) return;
        String message = errorMessage;
        UpdateInfo release = failedRelease;
        // Does nothing when there is no message or an error dialog is already visible.
        if (message == null || errorDialog != null && errorDialog.isShowing()) return;
        boolean mandatory = release != null && release.mandatory;
        UpdateDialog previous = errorDialog;
        if (previous != null) previous.dismiss();
        errorDialog = new UpdateDialog(activity);
        // Wording depends on whether a check or a download failed.
        errorDialog.setTitle(release == null ? "暂时无法检查更新" : "更新尚未完成");
        errorDialog.setMessage(release == null ? "可检查网络后重试" : "版本 " + release.versionName);
        errorDialog.headerView.setText("处理方式");
        errorDialog.setBody(message);
        errorDialog.setCancelable(!mandatory);
        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "重试", null);
        errorDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            mandatory ? "退出应用" : "取消",
            (d, w) -> {
                if (mandatory) {
                    activity.finishAffinity();
                } else {
                    clearError();
                }
            }
        );
        errorDialog.show();
        errorDialog.detailView.setOnClickListener(v -> {
            clearError();
            // Retrying a failed check re-runs it with the earlier manual flag and reoffer set;
            // retrying a failed download starts it again.
            if (release == null) {
                reoffer = true;
                check(manualCheck);
            } else if (currentActivity() != null) {
                startDownload(release);
            }
        });
        // Back or an outside tap clears the error only when the release is optional.
        errorDialog.setOnCancelListener(d -> { if (!mandatory) clearError(); });
        errorDialog.setOnDismissListener(d -> {
            // Clears the field only if this is still the current error dialog.
            if (errorDialog == d) errorDialog = null;
        });
    }

    public final void dismissDialogs() {
        dismissCheckDialog();
        if (offerDialog != null) {
            // A visible offer is put back into pendingRelease with reoffer set, so the next
            // activity shows it again despite offered_code.
            if (offerDialog.isShowing() && pendingRelease == null) {
                pendingRelease = shownRelease;
                reoffer = true;
            }
            offerDialog.dismiss();
            offerDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    public final void dismissCheckDialog() {
        if (checkDialog != null) {
            try {
                // Dismissing a dialog whose window has gone can throw; the reference is dropped
                // either way.
                checkDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            checkDialog = null;
        }
    }

    /**
     * Also closes the dialog, so showErrorDialog shows nothing until a new message is set.
     */
    public final void clearError() {
        errorMessage = null;
        failedRelease = null;
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    public final Activity currentActivity() {
        Activity activity = activityRef.get();
        // Returns null unless the activity is resumed, still referenced, not finishing and not
        // destroyed.
        if (!resumed || activity == null
            || activity.isFinishing()
            || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public final void showToast(String message) {
        // Uses the application context but shows only while an activity is usable.
        if (currentActivity() != null) Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged;
        // the RuntimeException return type exists only so callers can write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
