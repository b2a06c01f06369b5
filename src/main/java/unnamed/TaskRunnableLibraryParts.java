/*
 * Runs one of several callbacks picked by taskType, with its inputs held in three untyped slots
 * that each case casts to the types it expects. The cases deliver list-load results, register
 * listeners with executors, forward a camera session callback, observe update requests, apply an
 * exposure mode or zoom, choose between two runnables by a closed flag, start a font load, attach
 * a preview surface, and start or finish tracked jobs. Case 19 starts a job while holding the
 * tracker's lock and attaches a type-12 task to its future. When that job finishes, case 12
 * removes the worker and notifies listeners under that same lock.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Copies of library internals that stood in TaskRunnable: CameraX (capture session callbacks, AE mode
 * and zoom on the camera core / preview session, SurfaceView surface handling, surface edges),
 * WorkManager (listener registry, processor start of a work spec and its completion, live-data
 * observe of update requests), emoji2 (font-provider load) and a Material tab-menu remove.
 * No app path reaches them (the app constructs TaskRunnable only with task type 2 in
 * SnackbarManager, and only the copied cases construct the other types), and they name private
 * internals of those libraries, so this file is kept out of the build (left out); it holds their
 * lines unchanged, moved from TaskRunnable.
 */
final class TaskRunnableLibraryParts implements Runnable {
    /**
     * Picks the case in run. The constructors here set 8 and 6, and case 19 creates a task of type
     * 12.
     */
    public final int taskType;
    /**
     * Main object the case acts on. firstArg and secondArg carry its inputs in an order that
     * varies by case: updateZoom reads the callback from firstArg, while the constructors put it
     * in secondArg.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Creates a type-8 task. Its run applies aeMode through cameraCore's controller and passes
     * null to resultCallback on success, or the RuntimeException on failure.
     */
    public TaskRunnable(CameraCore cameraCore, AeMode aeMode, ResultCallback resultCallback) {
        this.taskType = 8;
        Map map = Collections.EMPTY_MAP;
        this.target = cameraCore;
        this.firstArg = aeMode;
        this.secondArg = resultCallback;
    }

    /**
     * Same as the type-8 constructor, but type 6 applies the mode through the preview session's
     * controller.
     */
    public TaskRunnable(PreviewSession previewSession, AeMode aeMode, ResultCallback resultCallback) {
        this.taskType = 6;
        Map map = Collections.EMPTY_MAP;
        this.target = previewSession;
        this.firstArg = aeMode;
        this.secondArg = resultCallback;
    }

    // Resets the zoom when the camera is inactive, otherwise applies the requested zoom ratio.
    private void updateZoom() {
        // Slot order differs from the constructors: the callback sits in firstArg and the
        // requested zoom in secondArg.
        CoreSession coreSession = (CoreSession) this.target;
        ResultCallback resultCallback = (ResultCallback) this.firstArg;
        ZoomSnapshot zoomSnapshot = (ZoomSnapshot) this.secondArg;
        if (!coreSession.active) {
            ZoomSnapshot resetSnapshot;
            // The reset to 1.0 and the snapshot are both taken under zoomLock, so the published
            // snapshot holds exactly the reset value. Publishing happens after the lock is
            // released.
            synchronized (coreSession.zoomLock) {
                coreSession.zoomLock.setZoom(1.0f);
                resetSnapshot = ZoomSnapshot.of(coreSession.zoomLock);
            }
            coreSession.publish(resetSnapshot);
            // The caller receives a failure even though the zoom was reset.
            resultCallback.fail(new CameraStateException("Camera is not active."));
            return;
        }
        coreSession.helper.applyZoomRatio(zoomSnapshot.value, resultCallback);
        coreSession.controller.submit();
    }

    @Override
    public final void run() {
        int i = this.taskType;
        switch (i) {
            case 0:
                Throwable th = (Throwable) this.target;
                ListLoader listLoader = (ListLoader) this.firstArg;
                List list = (List) this.secondArg;
                // An error wins: when th is non-null the list is ignored. If both are null,
                // onSuccess receives a null list.
                if (th != null) {
                    listLoader.listener.onError(th);
                    return;
                }
                listLoader.listener.onSuccess(list);
                return;
            case 3:
                Dispatcher dispatcher = (Dispatcher) this.target;
                Executor executor = (Executor) this.firstArg;
                Listener listener = (Listener) this.secondArg;
                // A duplicate listener stays once in the HashSet, while ArrayMap.put replaces its
                // executor with the newer one.
                ListenerRegistry listenerRegistry = dispatcher.listeners;
                ((HashSet) listenerRegistry.members).add(listener);
                ((ArrayMap) listenerRegistry.executors).put(listener, executor);
                return;
            case 4:
                SessionCallback sessionCallback = (SessionCallback) this.target;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.firstArg;
                Surface surface = (Surface) this.secondArg;
                sessionCallback.callback.onSurfacePrepared(cameraCaptureSession, surface);
                return;
            case 5:
                ArrayList list2 = (ArrayList) this.target;
                ValueObserver observer = (ValueObserver) this.firstArg;
                String str2 = (String) this.secondArg;
                try {
                    Object obj = null;
                    // Linear search for the first UpdateRequest whose key equals str2; later
                    // requests with the same key are ignored.
                    for (Object item : list2) {
                        if (CoreUtils.areEqual(((UpdateRequest) item).getKey(), str2)) {
                            obj = item;
                            break;
                        }
                    }
                    UpdateRequest updateRequest = (UpdateRequest) obj;
                    // No matching request, or a match without a live source, ends the task without
                    // observing anything.
                    if (updateRequest != null) {
                        LiveSource liveSource = updateRequest.getLiveSource();
                        if (liveSource != null) {
                            liveSource.observe(observer);
                            return;
                        }
                    }
                    return;
                } catch (IllegalArgumentException unused) {
                    return;
                }
            case 6:
                PreviewSession previewSession = (PreviewSession) this.target;
                AeMode aeMode = (AeMode) this.firstArg;
                Map map = Collections.EMPTY_MAP;
                ResultCallback resultCallback = (ResultCallback) this.secondArg;
                try {
                    // A RuntimeException from applying the mode goes to the callback instead of
                    // out of run; success reports null.
                    previewSession.controller.applyMode(aeMode);
                    resultCallback.succeed(null);
                    return;
                } catch (RuntimeException e) {
                    resultCallback.fail(e);
                    return;
                }
            case 7:
                PreviewSession previewSession2 = (PreviewSession) this.target;
                Runnable runnable = (Runnable) this.firstArg;
                Runnable runnable2 = (Runnable) this.secondArg;
                // A closed session runs firstArg and an open one runs secondArg; exactly one of
                // the two runs.
                if (previewSession2.closed) {
                    runnable.run();
                    return;
                } else {
                    runnable2.run();
                    return;
                }
            case 8:
                CameraCore cameraCore = (CameraCore) this.target;
                AeMode aeMode2 = (AeMode) this.firstArg;
                Map map2 = Collections.EMPTY_MAP;
                ResultCallback resultCallback2 = (ResultCallback) this.secondArg;
                try {
                    cameraCore.controller.applyMode(aeMode2);
                    resultCallback2.succeed(null);
                    return;
                } catch (RuntimeException e2) {
                    resultCallback2.fail(e2);
                    return;
                }
            case 9:
                CameraCore cameraCore2 = (CameraCore) this.target;
                Runnable runnable3 = (Runnable) this.firstArg;
                Runnable runnable4 = (Runnable) this.secondArg;
                // Same choice as case 7, made on the camera core's closed flag.
                if (cameraCore2.closed) {
                    runnable3.run();
                    return;
                } else {
                    runnable4.run();
                    return;
                }
            case 10:
                EmojiInit emojiInit = (EmojiInit) this.target;
                SubscriptionUtilsLibraryParts subscriptionUtils = (SubscriptionUtilsLibraryParts) this.firstArg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.secondArg;
                try {
                    FontProvider fontProvider = FontRequests.findProvider(emojiInit.context);
                    if (fontProvider == null) {
                        // Thrown into its own catch below, so a missing provider ends the same way
                        // as a failure while setting up the load.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    CompatState compatState = (CompatState) fontProvider.loader;
                    // The executor is stored under the state's lock before load is called, so it
                    // is in place when loading begins.
                    synchronized (compatState.lock) {
                        compatState.executor = threadPoolExecutor;
                    }
                    ((FontLoader) fontProvider.loader).load(new EmojiCallback(subscriptionUtils, threadPoolExecutor));
                    return;
                } catch (Throwable th2) {
                    // On failure the executor is shut down here. On success it is passed to the
                    // EmojiCallback and left running.
                    subscriptionUtils.onFailure(th2);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 12:
                ExecutionTracker executionTracker = (ExecutionTracker) this.target;
                ResultFuture resultFuture = (ResultFuture) this.firstArg;
                JobRunner jobRunner = (JobRunner) this.secondArg;
                // Starts as true, so an interrupted or failed get still reports the job as
                // succeeded.
                boolean succeeded = true;
                try {
                    succeeded = ((Boolean) resultFuture.future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused2) {
                }
                synchronized (executionTracker.lock) {
                    JobSpecId finishedId = SharedUtils.generationalId(jobRunner.workSpec);
                    String str3 = finishedId.workSpecId;
                    // Removes the worker only if the map still holds this very runner. A newer
                    // runner registered under the same id stays in place.
                    if (executionTracker.getWorker(str3) == jobRunner) {
                        executionTracker.removeWorker(str3);
                    }
                    Logging.get().getClass();
                    // Every listener hears of each finish, with the generational id and the
                    // result, while the lock is still held.
                    for (ExecutedCallback executedCallback : (ArrayList<ExecutedCallback>) executionTracker.listeners) {
                        executedCallback.onExecuted(finishedId, succeeded);
                    }
                }
                return;
            case 13:
                TabMenuController tabMenuController = (TabMenuController) this.target;
                Tab tab = (Tab) this.firstArg;
                Pending pending = (Pending) this.secondArg;
                Objects.toString(tab);
                ((List) tabMenuController.target).remove(pending);
                return;
            case 15:
                ((EdgeRegistry) this.target).register((SurfaceLink) this.firstArg, (Map.Entry) this.secondArg);
                return;
            case 16:
                SurfaceViewHost surfaceViewHost = (SurfaceViewHost) this.target;
                PendingSurface pendingSurface = (PendingSurface) this.firstArg;
                SurfaceReadyCallback surfaceReadyCallback = (SurfaceReadyCallback) this.secondArg;
                SurfaceViewCallback surfaceViewCallback = surfaceViewHost.viewCallback;
                surfaceViewCallback.notifyIfReady();
                // A surface already destroyed is not attached: the flag is cleared, the pending
                // surface is released and its completer is given null.
                if (surfaceViewCallback.wasDestroyed) {
                    surfaceViewCallback.wasDestroyed = false;
                    pendingSurface.release();
                    pendingSurface.completer.succeed(null);
                    return;
                }
                surfaceViewCallback.session = pendingSurface;
                surfaceViewCallback.readyCallback = surfaceReadyCallback;
                Size size = pendingSurface.size;
                surfaceViewCallback.requestedSize = size;
                surfaceViewCallback.attached = false;
                // When attaching does not succeed now, the holder is asked for a fixed size equal
                // to the request; a 1280×720 Size gives setFixedSize(1280, 720).
                if (!surfaceViewCallback.attachSurface()) {
                    Coroutines.log("SurfaceViewImpl");
                    surfaceViewCallback.owner.view.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    return;
                }
                return;
            case 19:
                ResultHandler resultHandler = (ResultHandler) this.target;
                Waiter waiter = (Waiter) this.firstArg;
                EdgeRegistry edgeRegistry = (EdgeRegistry) this.secondArg;
                ExecutionTracker executionTracker2 = (ExecutionTracker) resultHandler.processor;
                JobSpecId workSpecId = waiter.id;
                String str4 = workSpecId.workSpecId;
                ArrayList arrayList = new ArrayList();
                // The lookup runs in a database transaction and receives arrayList, which is later
                // handed to WorkerBuilder.
                JobSpec workSpec = (JobSpec) executionTracker2.database.runInTransaction(new SpecLookup(executionTracker2, arrayList, str4));
                // An unknown spec is logged and handed to WorkRunnable 8 on the serial executor,
                // and no worker starts.
                if (workSpec == null) {
                    Logging.get().warning(ExecutionTracker.TAG, "Didn't find WorkSpec for id " + workSpecId);
                    ((SerialRunner) executionTracker2.taskRunner.executor).execute(new WorkRunnable(8, executionTracker2, workSpecId));
                    return;
                }
                boolean running = false;
                // The inner block takes the same lock again. Java monitors are reentrant, so this
                // does not block.
                synchronized (executionTracker2.lock) {
                    synchronized (executionTracker2.lock) {
                        if (executionTracker2.getWorker(str4) != null) {
                            running = true;
                        }
                    }
                    if (running) {
                        Set set = (Set) executionTracker2.waiters.get(str4);
                        // A running worker accepts the waiter only if its generation matches the
                        // first waiter in the set. With generation 3 running, a waiter of
                        // generation 3 joins the set, and one of generation 4 goes to WorkRunnable
                        // 8.
                        if (((Waiter) set.iterator().next()).id.generation == workSpecId.generation) {
                            set.add(waiter);
                            Logging logging = Logging.get();
                            workSpecId.toString();
                            logging.getClass();
                        } else {
                            ((SerialRunner) executionTracker2.taskRunner.executor).execute(new WorkRunnable(8, executionTracker2, workSpecId));
                        }
                        return;
                    }
                    // With no worker running, the stored spec's generation must match the
                    // requested one; otherwise nothing starts.
                    if (workSpec.generation != workSpecId.generation) {
                        ((SerialRunner) executionTracker2.taskRunner.executor).execute(new WorkRunnable(8, executionTracker2, workSpecId));
                        return;
                    }
                    WorkerBuilder workerBuilder = new WorkerBuilder(executionTracker2.appContext, executionTracker2.config, executionTracker2.taskRunner, executionTracker2, executionTracker2.database, workSpec, arrayList);
                    if (edgeRegistry != null) {
                        workerBuilder.tracker = edgeRegistry;
                    }
                    JobRunner jobRunner2 = new JobRunner(workerBuilder);
                    TaskDispatcher taskDispatcher = (TaskDispatcher) jobRunner2.context.dispatcher;
                    ContextElement contextElement = ContextUtils.current();
                    ResultFuture launchAsync = CoreUtils.launchAsync(Checks2.withContext(taskDispatcher, contextElement), new ComputeBlock(jobRunner2, null, 1));
                    // The type-12 completion task runs on the serial executor. Because it takes
                    // the same lock, it cannot remove this worker before the put below has
                    // finished.
                    launchAsync.future.addListener(new TaskRunnable(executionTracker2, launchAsync, jobRunner2, 12), (SerialRunner) executionTracker2.taskRunner.executor);
                    executionTracker2.workers.put(str4, jobRunner2);
                    HashSet hashSet = new HashSet();
                    hashSet.add(waiter);
                    // Each started worker gets a fresh waiter set holding just this waiter. The
                    // generation test above reads the first element of this set.
                    executionTracker2.waiters.put(str4, hashSet);
                }
                Logging logging2 = Logging.get();
                workSpecId.toString();
                logging2.getClass();
                return;
            case 20:
                updateZoom();
                return;
        }
    }
}
