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

/**
 * Runs one of several deferred tasks, selected by {@link #kind}, on the two stored arguments.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object extra;

    public MultiTaskRunnable(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * This constructor always builds kind 4: a notice message paired with a weak reference to the
     * requesting activity.
     */
    public MultiTaskRunnable(String message, WeakReference activityRef) {
        this.kind = 4;
        this.payload = message;
        this.extra = activityRef;
    }

    // Waits for the surface's termination; an abnormal termination is logged and rethrown with its state.
    private final void checkTermination() {
        TrackedSurface surface = (TrackedSurface) this.payload;
        String stackTrace = (String) this.extra;
        try {
            surface.terminationFuture.get();
            surface.logCounts(TrackedSurface.usedCount.decrementAndGet(), TrackedSurface.totalCount.get(), "Surface terminated");
            return;
        } catch (Exception e) {
            LogUtils.error("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
            synchronized (surface.lock) {
                Object[] args = new Object[3];
                Boolean closed = surface.closed;
                int useCount = surface.useCount;
                args[0] = surface;
                args[1] = closed;
                args[2] = useCount;
                String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                        args);
                throw new IllegalArgumentException(message, e);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Result result = (Result) this.payload;
                Callback callback = (Callback) this.extra;
                callback.onResult(result);
                return;
            }
            case 1: {
                AdManager manager = (AdManager) this.payload;
                AdSession2 session = (AdSession2) this.extra;
                // getClass() serves only as a null check: it throws NullPointerException if the
                // manager is null.
                manager.getClass();
                // Any Throwable from doLoad is swallowed, so a load failure never propagates to
                // the runner's thread.
                try {
                    session.doLoad();
                } catch (Throwable throwable) {
                }
                return;
            }
            case 2: {
                AdSession2 session = (AdSession2) this.payload;
                ClickCallback callback = (ClickCallback) this.extra;
                session.postToHost(callback);
                return;
            }
            case 3: {
                ResourceHolder holder = (ResourceHolder) this.payload;
                Runnable action = (Runnable) this.extra;
                // The holder is released even if the action throws.
                try {
                    action.run();
                } finally {
                    holder.release();
                }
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
                
                QueueEntry nextEntry = (QueueEntry) existingEntry;
                // An equal notice already in the queue only gets its time refreshed, so the queue
                // never holds two equal notices.
                if (nextEntry != null) {
                    nextEntry.time = currentTime;
                } else {
                    QueueEntry lastEntry = scheduler.current;
                    Notice lastNotice = (lastEntry != null) ? lastEntry.notice : null;
                    // A notice equal to the previous one is queued again only after 10 seconds.
                    if (!CommonUtils.areEqual(lastNotice, notice)
                            && (!CommonUtils.areEqual(scheduler.currentNotice, notice)
                            || currentTime - scheduler.currentShownAt >= 10000L)) {
                        // When maxSize reads 5, the oldest entry is dropped before the new one is
                        // appended.
                        if (taskDeque.size() == 5) {
                            taskDeque.removeFirst();
                        }
                        QueueEntry newEntry = new QueueEntry(notice, currentTime, 0);
                        taskDeque.addLast(newEntry);
                    }
                }
                
                // The passed activity is preferred while it is alive; otherwise the last tracked
                // activity is used; if neither is alive, showSnackbar receives null.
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
                Exception exception = (Exception) this.extra;
                ExecutorService executor = AppUpdateInstallerActivity.executor;
                activity.titleView.setText("无法安装更新");
                activity.progressView.setVisibility(8);
                StringBuilder sb = new StringBuilder();
                sb.append("无法安装此更新：");
                String errorMsg;
                // Only a SecurityException's own message is shown; every other failure gets a
                // fixed text. Visibility 8 is View.GONE.
                if (exception instanceof SecurityException) {
                    errorMsg = exception.getMessage();
                } else {
                    errorMsg = "安装包不可用，请返回应用重新检查更新。";
                }
                sb.append(errorMsg);
                activity.messageView.setText(sb.toString());
                activity.actionButton.setText("返回应用");
                activity.actionButton.setEnabled(true);
                activity.actionButton.setOnClickListener(new BackClickListener(activity, 6));
                return;
            }
            case 6: {
                AppUpdater updater = (AppUpdater) this.payload;
                UpdateInfo info = (UpdateInfo) this.extra;
                File cacheDir = updater.appContext.getCacheDir();
                File updateDir = new File(cacheDir, "app_updates");
                String apkFileName = HashUtils.hashFileName(info.f, ".apk", new StringBuilder());
                File apkFile = new File(updateDir, apkFileName);
                String partFileName = HashUtils.hashFileName(info.f, ".part", new StringBuilder());
                File partFile = new File(updateDir, partFileName);
                String errorMessage = null;
                
                // The cached APK is reused only if its SHA-256 still matches; otherwise the
                // download goes to a separate .part file, which becomes the .apk only after the
                // hash check and staging both succeed.
                try {
                    if (updateDir.isDirectory() || updateDir.mkdirs()) {
                        if (apkFile.isFile() && UpdateUtils.sha256Of(apkFile).equals(info.f)) {
                            ReleaseVerifier.verifyAndStage(updater.appContext, apkFile, info.c, info.f, info.d);
                        } else {
                            updater.downloadApk(info, partFile);
                            Log.println(4, "AdsAppUpdate", "verify_start version=" + info.c + " bytes=" + partFile.length());
                            String downloadedSha = UpdateUtils.sha256Of(partFile);
                            // A hash mismatch throws SecurityException, so the partial file is
                            // deleted below and this message reaches the user.
                            if (!downloadedSha.equals(info.f)) {
                                throw new SecurityException("安装包校验失败，请重新下载");
                            }
                            ReleaseVerifier.verifyAndStage(updater.appContext, partFile, info.c, info.f, info.d);
                            Log.println(4, "AdsAppUpdate", "verify_ok version=" + info.c + " sha256=" + info.f);
                            // A failed rename throws IOException, so the user sees the generic
                            // download error.
                            if (!partFile.renameTo(apkFile)) {
                                throw new IOException();
                            }
                        }
                        // Holding the updater's lock means the pending release is not recorded if
                        // the update was cancelled during the download.
                        synchronized (updater) {
                            if (!updater.cancelled) {
                                updater.prefs.edit().putString("pending_release", info.payloadJson.toString()).putBoolean("pending_handoff", true).apply();
                            }
                        }
                    } else {
                        throw new IOException();
                    }
                } catch (Exception e) {
                    // Only a SecurityException deletes the .part file; after other failures it
                    // stays on disk, and its size is logged as the saved byte count.
                    long savedBytes = partFile.length();
                    Log.w("AdsAppUpdate", "download_failed version=" + info.c + " saved=" + savedBytes + " type=" + e.getClass().getSimpleName());
                    if (e instanceof SecurityException) {
                        partFile.delete();
                    }
                    if (e instanceof SecurityException) {
                        errorMessage = e.getMessage();
                    } else {
                        errorMessage = "下载更新失败，请检查网络后重试";
                    }
                } finally {
                    if (updater.connection != null) {
                        updater.connection.disconnect();
                    }
                    updater.connection = null;
                }
                
                // The result is handled on the main thread; a null errorMessage means the update
                // is ready at apkFile.
                UpdateUtils.mainHandler.post(new StatusRunnable(updater, info, errorMessage, apkFile, 0));
                return;
            }
            case 7: {
                SessionTracker tracker = (SessionTracker) this.payload;
                Completer completer = (Completer) this.extra;
                long currentId = tracker.currentTime();
                Completer newCompleter = new Completer();
                TrackerImpl trackerImpl = new TrackerImpl();
                newCompleter.tracker = trackerImpl;
                CompleterFuture future = new CompleterFuture(newCompleter);
                newCompleter.future = future;
                // The tag starts as the resolver class and becomes the descriptive id string only
                // once submit succeeds. If submit throws, the future fails and the caller's
                // completer is still chained to it.
                newCompleter.tag = SessionUpdateResolver.class;
                
                try {
                    SessionCallback callback = new SessionCallback(currentId, newCompleter);
                    tracker.submit(callback);
                    newCompleter.tag = "waitForSessionUpdateId:" + currentId;
                } catch (Exception e) {
                    future.setException(e);
                }
                
                SubscriptionUtils.addCallback(future, completer);
                return;
            }
            case 8: {
                SessionTracker tracker = (SessionTracker) this.payload;
                SessionKey key = (SessionKey) this.extra;
                SessionState state = tracker.state;
                ((HashSet) state.pending).remove(key);
                ((ArrayMap) state.map).remove(key);
                return;
            }
            case 9: {
                CaptureTracker tracker = (CaptureTracker) this.payload;
                TotalCaptureResult captureResult = (TotalCaptureResult) this.extra;
                // Matches are collected first and removed after the loop, because removing from
                // the HashSet while iterating it would throw ConcurrentModificationException.
                HashSet<CaptureCallback> pendingRemove = new HashSet<>();
                HashSet callbacks = (HashSet) tracker.callbacks;
                Iterator iterator = callbacks.iterator();
                
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    CaptureCallback callback = (CaptureCallback) element;
                    if (callback.matches(captureResult)) {
                        pendingRemove.add(callback);
                    }
                }
                
                if (!pendingRemove.isEmpty()) {
                    callbacks.removeAll(pendingRemove);
                }
                return;
            }
            case 10: {
                EventDispatcher dispatcher = (EventDispatcher) this.payload;
                DispatchEvent event = (DispatchEvent) this.extra;
                dispatcher.dispatch(event);
                return;
            }
            case 11: {
                Surface surface = (Surface) this.payload;
                SurfaceTexture texture = (SurfaceTexture) this.extra;
                // The Surface is released before the SurfaceTexture it was built on.
                surface.release();
                texture.release();
                return;
            }
            case 12: {
                UseCaseManager manager = (UseCaseManager) this.payload;
                String useCaseId = (String) this.extra;
                manager.logDebug("Use case " + useCaseId + " INACTIVE");
                LinkedHashMap stateMap = (LinkedHashMap) manager.registry.useCases;
                // The state is kept while still attached and only marked inactive. refreshBindings
                // runs even when the id is unknown.
                if (stateMap.containsKey(useCaseId)) {
                    UseCaseState state = (UseCaseState) stateMap.get(useCaseId);
                    state.active = false;
                    if (!state.attached) {
                        stateMap.remove(useCaseId);
                    }
                }
                manager.refreshBindings();
                return;
            }
            case 13: {
                CameraPresenceSource source = (CameraPresenceSource) this.payload;
                Completer completer = (Completer) this.extra;
                
                // One CameraEntry is built for each id. A list failure publishes the error and
                // fails the completer instead of throwing.
                try {
                    String[] cameraIds = ((CameraManagerWrapper) source.cameraManager).getCameraIdList();
                    cameraIds.getClass();
                    ArrayList<CameraEntry> arrayList = new ArrayList<>(cameraIds.length);
                    for (String id : cameraIds) {
                        String[] idArray = {id};
                        id.getClass();
                        ArrayList idList = ArrayUtils.asList(idArray);
                        CameraEntry entry = new CameraEntry(idList, null);
                        arrayList.add(entry);
                    }
                    CollectionUtils.fillDefaults(arrayList, null, null, null, null, 63);
                    source.publish(arrayList, null);
                    completer.complete(arrayList);
                } catch (CameraListException e) {
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", e);
                    CameraError error = new CameraError(e);
                    source.publish(null, error);
                    completer.fail(error);
                }
                return;
            }
            case 14: {
                LifecycleHost host = (LifecycleHost) this.payload;
                ComponentGroup component = (ComponentGroup) this.extra;
                host.getLifecycleOwner().getLiveData().observe(component);
                return;
            }
            case 15: {
                RegistryHost host = (RegistryHost) this.payload;
                StateEntry flow = (StateEntry) this.extra;
                host.getDelegate().register(flow);
                return;
            }
            case 16: {
                HostPool pool = (HostPool) this.payload;
                LifecycleHost host = (LifecycleHost) this.extra;
                // Removing the last host closes the connection and clears the owner. getClass()
                // throws NullPointerException if the connection is already null at that point.
                synchronized (pool.lock) {
                    pool.hosts.remove(host);
                    if (pool.hosts.isEmpty()) {
                        pool.connection.getClass();
                        pool.connection.close(null);
                        pool.connection = null;
                        pool.owner = null;
                    }
                    return;
                }
            }
            case 17: {
                WorkTaskHost host = (WorkTaskHost) this.payload;
                Completer completer = (Completer) this.extra;
                WorkerManager manager = host.manager;
                RequestState state = manager.state;
                // All four request collections and the generation counter are reset together under
                // the state lock, and dispatcher.flush() runs after the lock is released.
                synchronized (state.lock) {
                    state.requests.clear();
                    state.pending.clear();
                    state.finished.clear();
                    state.failed.clear();
                    state.generation = 0;
                }
                manager.dispatcher.flush();
                
                if (host.looper != null) {
                    Executor executor = host.executor;
                    // Only an ExecutorWrapper is shut down here, and only if it is not already
                    // shut down; other executors are left running.
                    if (executor instanceof ExecutorWrapper) {
                        ExecutorWrapper wrapper = (ExecutorWrapper) executor;
                        synchronized (wrapper.lock) {
                            if (!wrapper.service.isShutdown()) {
                                wrapper.service.shutdown();
                            }
                        }
                    }
                    host.looper.quit();
                }
                // The completer is completed with null even when there is no looper.
                completer.complete(null);
                return;
            }
            case 18: {
                WorkManagerImpl impl = (WorkManagerImpl) this.payload;
                UUID workId = (UUID) this.extra;
                String idString = workId.toString();
                idString.getClass();
                CommonUtils.cancelWorkById(impl, idString);
                return;
            }
            case 19: {
                WorkDatabase db = (WorkDatabase) this.payload;
                WorkManagerImpl impl = (WorkManagerImpl) this.extra;
                WorkSpecDaoImpl workDao = (WorkSpecDaoImpl) db.workSpecDao();
                // Every id returned by the transaction is cancelled before the cancel-all time is
                // recorded.
                List<String> workIds = (List<String>) DbCoroutineUtils.runInTransaction(workDao.database, true, false, new RetryPolicy(2));
                
                for (String id : workIds) {
                    CommonUtils.cancelWorkById(impl, id);
                }
                
                impl.configuration.logger.getClass();
                // This is wall-clock time, unlike the elapsedRealtime used for notice throttling.
                Long timestamp = System.currentTimeMillis();
                PreferenceEntry pref = new PreferenceEntry("last_cancel_all_time_ms", timestamp);
                db.preferenceDao().insertPreference(pref);
                return;
            }
            case 20: {
                androidx.fragment.app.m hostFragment = (androidx.fragment.app.m) this.payload;
                PendingRequest pending = (PendingRequest) this.extra;
                hostFragment.a.a((ResultListener) (first, second) -> HostActivityBase.handlePendingRequest(pending, hostFragment, first, second));
                return;
            }
            case 21: {
                Service service = (Service) this.payload;
                LineStatusMessage message = (LineStatusMessage) this.extra;
                Context appContext = service.getApplicationContext();
                String text = message.text;
                // The application context is used because a service has no window; duration 1 is
                // Toast.LENGTH_LONG.
                Toast toast = Toast.makeText(appContext, text, 1);
                toast.show();
                return;
            }
            case 22: {
                List<Pair> pairs = (List<Pair>) this.payload;
                Transformer transformer = (Transformer) this.extra;
                
                for (Pair pair : pairs) {
                    Object value = transformer.value;
                    ConstraintController controller = pair.controller;
                    Key key;
                    // Each pair gets a FlowValue built from its controller's value when that
                    // controller matches the transformer value; otherwise it gets the shared
                    // default key.
                    if (controller.matches(value)) {
                        int capacity = controller.getValue();
                        key = new FlowValue(capacity);
                    } else {
                        key = DefaultKey.INSTANCE;
                    }
                    Sink sink = pair.sink;
                    sink.getClass();
                    sink.accept(key);
                }
                return;
            }
            case 23: {
                RenderSession session = (RenderSession) this.payload;
                OutputConfig outputConfig = (OutputConfig) this.extra;
                SurfaceCallback callback = new SurfaceCallback(1, session, outputConfig);
                HandlerWrapper handlerWrapper = session.handler;
                Surface surface = outputConfig.createSurface(handlerWrapper, callback);
                session.renderer.setSurface(surface);
                session.surfaces.put(outputConfig, surface);
                return;
            }
            case 24: {
                RenderSession session = (RenderSession) this.payload;
                SurfaceRequest request = (SurfaceRequest) this.extra;
                // The frame count rises before the surface is set up, so a later failure still
                // counts the request.
                session.frameCount++;
                RenderTarget renderer = session.renderer;
                // The GL context must be current before a SurfaceTexture is created on the
                // renderer's texture id.
                GlUtils.makeCurrent(renderer.context, true);
                GlUtils.checkError(renderer.display);
                SurfaceTexture frameTexture = new SurfaceTexture(renderer.textureId);
                Size size = request.size;
                int width = size.getWidth();
                int height = size.getHeight();
                // The buffer size follows the requested size, for example 1920 x 1080 for a
                // request of that size.
                frameTexture.setDefaultBufferSize(width, height);
                Surface frameSurface = new Surface(frameTexture);
                
                HandlerWrapper handler = session.handler;
                CallbackAdapter prepareCallback = new CallbackAdapter(2, session, request);
                request.prepare(handler, prepareCallback);
                
                SurfaceReadyCallback attachCallback = new SurfaceReadyCallback(session, request, frameTexture, frameSurface);
                request.attach(frameSurface, handler, attachCallback);
                frameTexture.setOnFrameAvailableListener(session, session.frameHandler);
                return;
            }
            case 25: {
                checkTermination();
                return;
            }
            case 26: {
                DualSurfaceSession dualSurfaceSession = (DualSurfaceSession) this.payload;
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.extra;
                dualSurfaceSession.frameCount++;
                DualRenderTarget renderer = dualSurfaceSession.renderer;
                // The front and back streams use separate textures, and only the back texture
                // drives the frame-available listener.
                boolean usesFrontCamera = surfaceRequest.front;
                Size previewSize = surfaceRequest.size;
                GlUtils.makeCurrent(renderer.context, true);
                GlUtils.checkError(renderer.display);
                int textureId;
                if (usesFrontCamera) {
                    textureId = renderer.frontTextureId;
                } else {
                    textureId = renderer.backTextureId;
                }
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                int width = previewSize.getWidth();
                int height = previewSize.getHeight();
                surfaceTexture.setDefaultBufferSize(width, height);
                Surface surface = new Surface(surfaceTexture);
                
                HandlerWrapper handlerWrapper = dualSurfaceSession.handler;
                DualSurfaceCallback surfaceCallback = new DualSurfaceCallback(dualSurfaceSession, surfaceTexture, surface);
                surfaceRequest.attach(surface, handlerWrapper, surfaceCallback);
                
                // The new texture is stored in the slot for its camera, replacing any earlier
                // texture there.
                if (usesFrontCamera) {
                    dualSurfaceSession.frontTexture = surfaceTexture;
                } else {
                    dualSurfaceSession.backTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(dualSurfaceSession, dualSurfaceSession.frameHandler);
                }
                return;
            }
            case 27: {
                DualSurfaceSession session = (DualSurfaceSession) this.payload;
                OutputConfig outputCfg = (OutputConfig) this.extra;
                SurfaceCallback callback = new SurfaceCallback(2, session, outputCfg);
                HandlerWrapper handlerWrapper = session.handler;
                Surface surface = outputCfg.createSurface(handlerWrapper, callback);
                session.renderer.setSurface(surface);
                session.surfaces.put(outputCfg, surface);
                return;
            }
            case 28: {
                ActionSink sink = (ActionSink) this.payload;
                Action action = (Action) this.extra;
                sink.dispatch(action);
                return;
            }
            default: {
                Task primaryTask = (Task) this.payload;
                Task secondaryTask = (Task) this.extra;
                primaryTask.cancel();
                // The secondary task may be null; the primary one must not be.
                if (secondaryTask != null) {
                    secondaryTask.cancel();
                }
                return;
            }
        }
    }
}
