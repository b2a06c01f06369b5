/*
 * Packs a deferred task as a kind code plus two untyped arguments; run() casts both arguments to
 * the types that kind expects and carries the task out. The kinds start an ad load, hand a
 * callback to an ad session, queue a snackbar notice and show it on a live activity, report an
 * install failure on the update screen, download and verify an update package, and show a toast
 * from a service. Each kind must be paired with arguments of matching types, because a mismatch
 * only appears as a ClassCastException when run() executes. Kind 6 reports its outcome by posting
 * a StatusRunnable to the main handler.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.work.impl.WorkDatabase;

import com.ads.updates.AppUpdateInstallerActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import kotlin.jvm.functions.Function0;

/**
 * Runs one of several deferred tasks, selected by {@link #kind}, on the two stored arguments.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(); only 1, 2, 4, 5, 6 and 21 do anything, and any other value
     * returns at once.
     */
    public final int kind;
    public final Object payload;
    public final Object extra;

    public MultiTaskRunnable(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixes kind to 4, so the arguments are always the notice text and a weak reference to the
     * activity that asked for it.
     */
    public MultiTaskRunnable(String message, WeakReference activityRef) {
        this.kind = 4;
        this.payload = message;
        this.extra = activityRef;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                AdManager manager = (AdManager) this.payload;
                AdShowSession session = (AdShowSession) this.extra;
                manager.getClass();
                try {
                    session.doLoad();
                } catch (Throwable throwable) {
                }
                return;
            }
            case 2: {
                AdShowSession session = (AdShowSession) this.payload;
                Function0 callback = (Function0) this.extra;
                session.postToHost(callback);
                return;
            }
            case 4: {
                String message = (String) this.payload;
                WeakReference<Activity> activityRef = (WeakReference<Activity>) this.extra;
                Handler handler = SnackbarManager.mainHandler;
                SnackbarQueue scheduler = SnackbarManager.queueScheduler;
                Notice notice = new Notice(message);
                long currentTime = SystemClock.elapsedRealtime();
                scheduler.getClass();
                scheduler.update(currentTime);
                // The queue is shared through the scheduler, so changes made here are seen by
                // whatever later drains it.
                java.util.ArrayDeque taskDeque = scheduler.queue;
                Object existingEntry = null;
                Iterator iterator = taskDeque.iterator();
                
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Object element = iterator.next();
                    QueueEntry entry = (QueueEntry) element;
                    if (!entry.notice.equals(notice)) {
                        continue;
                    }
                    existingEntry = element;
                    break;
                }
                
                // A notice already waiting is not added again; its time is moved to now instead,
                // so it counts as freshly requested.
                QueueEntry nextEntry = (QueueEntry) existingEntry;
                if (nextEntry != null) {
                    nextEntry.time = currentTime;
                } else {
                    QueueEntry lastEntry = scheduler.current;
                    Notice lastNotice = (lastEntry != null) ? lastEntry.notice : null;
                    // A notice equal to the previous one is queued again only after 10 seconds.
                    if (!CommonUtils.areEqual(lastNotice, notice)
                            && (!CommonUtils.areEqual(scheduler.currentNotice, notice)
                            || currentTime - scheduler.currentShownAt >= 10000L)) {
                        // Caps the queue at five entries; when it is full, the oldest entry is
                        // dropped before the new one goes on the end.
                        if (taskDeque.size() == 5) {
                            taskDeque.removeFirst();
                        }
                        QueueEntry newEntry = new QueueEntry(notice, currentTime, 0);
                        taskDeque.addLast(newEntry);
                    }
                }
                
                // Prefers the requesting activity if it is still alive, then falls back to the
                // last recorded activity; if neither is alive, showSnackbar receives null.
                Activity targetActivity = null;
                Activity refActivity = activityRef.get();
                if (refActivity != null && SnackbarManager.isActivityAlive(refActivity)) {
                    targetActivity = refActivity;
                }
                
                if (targetActivity == null) {
                    Activity lastActivity = (Activity) SnackbarManager.lastActivityRef.get();
                    if (lastActivity != null && SnackbarManager.isActivityAlive(lastActivity)) {
                        targetActivity = lastActivity;
                    }
                }
                
                SnackbarManager.showSnackbar(targetActivity);
                return;
            }
            case 5: {
                AppUpdateInstallerActivity activity = (AppUpdateInstallerActivity) this.payload;
                // The screen that started the task may have been recreated; the new one gets the result.
                if (activity.isDestroyed()) {
                    activity = AppUpdateInstallerActivity.shown;
                }
                // Only a SecurityException contributes its own message, such as the checksum
                // failure thrown in kind 6; any other exception gets a fixed hint.
                Exception exception = (Exception) this.extra;
                ExecutorService executor = AppUpdateInstallerActivity.executor;
                activity.titleView.setText("无法安装更新");
                activity.progressView.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                sb.append("无法安装此更新：");
                String errorMsg;
                if (exception instanceof SecurityException) {
                    errorMsg = exception.getMessage();
                } else {
                    errorMsg = "安装包不可用，请返回应用重新检查更新。";
                }
                sb.append(errorMsg);
                activity.messageView.setText(sb.toString());
                activity.actionButton.setText("返回应用");
                // Re-enables the button so the user has a way off the failure screen.
                activity.actionButton.setEnabled(true);
                activity.actionButton.setOnClickListener(new BackClickListener(activity, 6));
                return;
            }
            case 6: {
                AppUpdater updater = (AppUpdater) this.payload;
                UpdateInfo info = (UpdateInfo) this.extra;
                // Both file names come from the expected SHA-256, so a finished .apk and an
                // in-progress .part for the same release always share a directory and base name.
                File cacheDir = updater.appContext.getCacheDir();
                File updateDir = new File(cacheDir, "app_updates");
                String apkFileName = HashUtils.hashFileName(info.sha256, ".apk", new StringBuilder());
                File apkFile = new File(updateDir, apkFileName);
                String partFileName = HashUtils.hashFileName(info.sha256, ".part", new StringBuilder());
                File partFile = new File(updateDir, partFileName);
                String errorMessage = null;
                
                try {
                    if (updateDir.isDirectory() || updateDir.mkdirs()) {
                        // A finished .apk is reused only when its hash still matches; otherwise
                        // the package is downloaded again into the .part file.
                        if (apkFile.isFile() && UpdateUtils.sha256Of(apkFile).equals(info.sha256)) {
                            ReleaseVerifier.verifyAndStage(updater.appContext, apkFile, info.versionName, info.sha256, info.notes);
                        } else {
                            updater.downloadApk(info, partFile);
                            Log.println(4, "AdsAppUpdate", "verify_start version=" + info.versionName + " bytes=" + partFile.length());
                            String downloadedSha = UpdateUtils.sha256Of(partFile);
                            // The hash is checked before verifyAndStage, and the file is renamed
                            // to .apk only after both checks pass, so the .apk name is given only
                            // to verified bytes.
                            if (!downloadedSha.equals(info.sha256)) {
                                throw new SecurityException("安装包校验失败，请重新下载");
                            }
                            ReleaseVerifier.verifyAndStage(updater.appContext, partFile, info.versionName, info.sha256, info.notes);
                            Log.println(4, "AdsAppUpdate", "verify_ok version=" + info.versionName + " sha256=" + info.sha256);
                            if (!partFile.renameTo(apkFile)) {
                                throw new IOException();
                            }
                        }
                        // The cancelled flag is read while holding the updater's lock, and the
                        // pending release JSON and handoff flag are saved only if the update was
                        // not cancelled.
                        synchronized (updater) {
                            if (!updater.cancelled) {
                                updater.prefs.edit().putString("pending_release", info.payloadJson.toString()).putBoolean("pending_handoff", true).apply();
                            }
                        }
                    } else {
                        throw new IOException();
                    }
                } catch (Exception e) {
                    // Only a SecurityException deletes the partial file; network or I/O failures
                    // leave the .part file on disk, and its size is logged as saved.
                    long savedBytes = partFile.length();
                    Log.w("AdsAppUpdate", "download_failed version=" + info.versionName + " saved=" + savedBytes + " type=" + e.getClass().getSimpleName());
                    if (e instanceof SecurityException) {
                        partFile.delete();
                    }
                    if (e instanceof SecurityException) {
                        errorMessage = e.getMessage();
                    } else {
                        errorMessage = "下载更新失败，请检查网络后重试";
                    }
                } finally {
                    // The connection is closed and cleared whether the download succeeds or fails,
                    // so no later run starts with an old connection.
                    if (updater.connection != null) {
                        updater.connection.disconnect();
                    }
                    updater.connection = null;
                }
                
                // errorMessage is null on success, which tells StatusRunnable whether to report
                // apkFile as ready or to show the failure text.
                UpdateUtils.mainHandler.post(new StatusRunnable(updater, info, errorMessage, apkFile, 0));
                return;
            }
            case 21: {
                Service service = (Service) this.payload;
                LineStatusMessage message = (LineStatusMessage) this.extra;
                // The application context is used here rather than the service itself, so the
                // toast can be shown from a service.
                Context appContext = service.getApplicationContext();
                String text = message.message;
                Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        }
    }
}
