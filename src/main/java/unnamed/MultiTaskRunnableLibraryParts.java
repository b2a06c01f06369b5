/*
 * Runs one of many small deferred actions, chosen by kind, on two untyped slots: payload holds the
 * object acted on and extra its argument or callback, each cast to the type that branch needs. The
 * branches cover camera capture callbacks, surface and GL frame setup, work cancellation and
 * worker-host teardown, and lifecycle and registry hooks. A default branch cancels one or two
 * tasks. Because each kind fixes what the slots must hold, a pair that does not match its kind
 * fails with ClassCastException at the first cast. Only kind 25 goes through the termination
 * helper.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Copies of library internals that stood in MultiTaskRunnable: CameraX (image-reader listener
 * dispatch, session update ids, capture callbacks, use-case state, camera presence, surface and
 * GL effect rendering, deferrable-surface termination check), WorkManager (cancel by id, cancel all,
 * constraint controllers, test/remote worker hosts), emoji2 resource holder, lifecycle registry
 * hosts, fragment result dispatch. No app path reaches them (the app constructs MultiTaskRunnable
 * only with kinds 4, 5 and 6; kinds 0 and 18 come only from the CameraX and WorkManager copies
 * ImageAvailableDispatcher and SwitchTask), and they name private internals of those libraries, so
 * this file is kept out of the build (left out); it holds their lines unchanged, moved from
 * MultiTaskRunnable. The default branch (cancel of two tasks) was the same kind of copy and moved
 * with them; no app kind reached it.
 */
final class MultiTaskRunnableLibraryParts implements Runnable {
    /**
     * Chooses the branch of run. Any kind without a case, such as 1, 2, 4 or 21, falls to the
     * default, which treats both slots as Task.
     */
    public final int kind;
    /**
     * The object the branch works on, such as a surface, tracker, session, host or task. Its type
     * depends entirely on kind.
     */
    public final Object payload;
    /**
     * The branch's second input: a callback, completer, key or config. For kind 25 it is the stack
     * trace text that is logged on abnormal termination.
     */
    public final Object extra;

    // Waits for the surface's termination; an abnormal termination is logged and rethrown with its state.
    private final void checkTermination() {
        TrackedSurface surface = (TrackedSurface) this.payload;
        String stackTrace = (String) this.extra;
        try {
            // Waits on the termination future. A normal return logs the counts, and any exception
            // from the wait goes to the catch below.
            surface.terminationFuture.get();
            // The used count is decremented first, and the new value is logged beside the
            // unchanged total. For example, 3 used of 5 is logged as 2 of 5.
            surface.logCounts(TrackedSurface.usedCount.decrementAndGet(), TrackedSurface.totalCount.get(), "Surface terminated");
            return;
        } catch (Exception e) {
            LogUtils.error("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
            // Closed state and use count are both read under the surface's lock, so the message
            // reports the two values as they stood together.
            synchronized (surface.lock) {
                Object[] args = new Object[3];
                Boolean closed = surface.closed;
                int useCount = surface.useCount;
                args[0] = surface;
                args[1] = closed;
                args[2] = useCount;
                // %b prints false for a null Boolean, and %s prints the use count. For example,
                // closed true with count 2 gives "[closed: true, use_count: 2]".
                String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                        args);
                // The caught exception is kept as the cause, so its trace survives in the rethrown
                // IllegalArgumentException.
                throw new IllegalArgumentException(message, e);
            }
        }
    }

    @Override
    public final void run() {
        // Every case ends in a return, so no branch falls through into the next.
        switch (this.kind) {
            case 0: {
                Result result = (Result) this.payload;
                Callback callback = (Callback) this.extra;
                callback.onResult(result);
                return;
            }
            case 3: {
                ResourceHolder holder = (ResourceHolder) this.payload;
                Runnable action = (Runnable) this.extra;
                // The finally block releases the holder even when the action throws, so each run
                // releases it once.
                try {
                    action.run();
                } finally {
                    holder.release();
                }
                return;
            }
            case 7: {
                SessionTracker tracker = (SessionTracker) this.payload;
                Completer completer = (Completer) this.extra;
                // Takes the tracker's current id, then wires a fresh completer to its own future
                // before submitting. The tag starts as the resolver class and becomes a string
                // naming the id only once submit succeeds.
                long currentId = tracker.currentTime();
                Completer newCompleter = new Completer();
                TrackerImpl trackerImpl = new TrackerImpl();
                newCompleter.tracker = trackerImpl;
                CompleterFuture future = new CompleterFuture(newCompleter);
                newCompleter.future = future;
                newCompleter.tag = SessionUpdateResolver.class;
                
                try {
                    SessionCallback callback = new SessionCallback(currentId, newCompleter);
                    tracker.submit(callback);
                    newCompleter.tag = "waitForSessionUpdateId:" + currentId;
                } catch (Exception e) {
                    future.setException(e);
                }
                
                SubscriptionUtilsLibraryParts.addCallback(future, completer);
                return;
            }
            case 8: {
                SessionTracker tracker = (SessionTracker) this.payload;
                SessionKey key = (SessionKey) this.extra;
                // The key is removed from both the pending set and the map, so neither keeps an
                // entry the other has dropped.
                SessionState state = tracker.state;
                ((HashSet) state.pending).remove(key);
                ((ArrayMap) state.map).remove(key);
                return;
            }
            case 9: {
                CaptureTracker tracker = (CaptureTracker) this.payload;
                TotalCaptureResult captureResult = (TotalCaptureResult) this.extra;
                // Matching callbacks are gathered first and removed after the loop. Removing from
                // the HashSet while its iterator runs would throw ConcurrentModificationException.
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
                // The surface is released before the texture it was created on.
                surface.release();
                texture.release();
                return;
            }
            case 12: {
                UseCaseManager manager = (UseCaseManager) this.payload;
                String useCaseId = (String) this.extra;
                manager.logDebug("Use case " + useCaseId + " INACTIVE");
                // An inactive use case stays in the map while it is still attached. Only one that
                // is neither active nor attached is dropped. refreshBindings runs even when the id
                // was not in the map.
                LinkedHashMap stateMap = (LinkedHashMap) manager.registry.useCases;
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
                
                try {
                    // Each camera id becomes its own entry wrapping a one-element list, so ids
                    // {"0", "1"} give two entries. The getClass calls act as null checks and throw
                    // NullPointerException on a null array or id.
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
                    // On success the list is published with a null error, and then the completer
                    // completes. On CameraListException the source gets a null list with the
                    // error, and the completer fails with that same error.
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
                // The host is removed under the pool's lock. When it was the last one, the
                // connection is closed and both the connection and the owner are set to null.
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
                // All four request collections and the generation are reset together under the
                // state lock. The dispatcher is flushed after the lock is released.
                synchronized (state.lock) {
                    state.requests.clear();
                    state.pending.clear();
                    state.finished.clear();
                    state.failed.clear();
                    state.generation = 0;
                }
                manager.dispatcher.flush();
                
                // Only a host with a looper tears down its threads. A wrapped executor is shut
                // down under its lock unless it is already shut down, and then the looper quits.
                if (host.looper != null) {
                    Executor executor = host.executor;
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
                // The completer completes with null whether or not there was a looper to stop.
                completer.complete(null);
                return;
            }
            case 18: {
                WorkManagerImpl impl = (WorkManagerImpl) this.payload;
                UUID workId = (UUID) this.extra;
                // The UUID is cancelled by its string form. getClass guards that string against
                // null.
                String idString = workId.toString();
                idString.getClass();
                CommonUtils.cancelWorkById(impl, idString);
                return;
            }
            case 19: {
                WorkDatabase db = (WorkDatabase) this.payload;
                WorkManagerImpl impl = (WorkManagerImpl) this.extra;
                WorkSpecDaoImpl workDao = (WorkSpecDaoImpl) db.workSpecDao();
                // The ids are read inside a database transaction, and each one is cancelled by id.
                // Afterwards the current time is stored under last_cancel_all_time_ms.
                List<String> workIds = (List<String>) DbCoroutineUtils.runInTransaction(workDao.database, true, false, new RetryPolicy(2));
                
                for (String id : workIds) {
                    CommonUtils.cancelWorkById(impl, id);
                }
                
                impl.configuration.logger.getClass();
                Long timestamp = System.currentTimeMillis();
                PreferenceEntry pref = new PreferenceEntry("last_cancel_all_time_ms", timestamp);
                db.preferenceDao().insertPreference(pref);
                return;
            }
            case 20: {
                androidx.fragment.app.m hostFragment = (androidx.fragment.app.m) this.payload;
                PendingRequest pending = (PendingRequest) this.extra;
                // The registered listener forwards both values it receives, together with the
                // pending request and this host, to handlePendingRequest.
                hostFragment.a.a((ResultListener) (first, second) -> HostActivityBase.handlePendingRequest(pending, hostFragment, first, second));
                return;
            }
            case 22: {
                List<Pair> pairs = (List<Pair>) this.payload;
                Transformer transformer = (Transformer) this.extra;
                
                for (Pair pair : pairs) {
                    // For each pair the controller tests the transformer's current value. A match
                    // sends a FlowValue built from the controller's value, and no match sends
                    // DefaultKey.INSTANCE to that pair's sink.
                    Object value = transformer.value;
                    ConstraintController controller = pair.controller;
                    Key key;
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
                // The surface is created with callback kind 1, handed to the renderer and recorded
                // in the session's map under its output config. Case 27 does the same on a dual
                // session with kind 2.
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
                // The frame count is raised before the GL context is made current. The texture
                // takes the request's size, so 1920 by 1080 gives a default buffer of 1920 by
                // 1080.
                session.frameCount++;
                RenderTarget renderer = session.renderer;
                GlUtils.makeCurrent(renderer.context, true);
                GlUtils.checkError(renderer.display);
                SurfaceTexture frameTexture = new SurfaceTexture(renderer.textureId);
                Size size = request.size;
                int width = size.getWidth();
                int height = size.getHeight();
                frameTexture.setDefaultBufferSize(width, height);
                Surface frameSurface = new Surface(frameTexture);
                
                HandlerWrapper handler = session.handler;
                CallbackAdapter prepareCallback = new CallbackAdapter(2, session, request);
                // The prepare callback is registered before the surface is attached.
                request.prepare(handler, prepareCallback);
                
                SurfaceReadyCallback attachCallback = new SurfaceReadyCallback(session, request, frameTexture, frameSurface);
                request.attach(frameSurface, handler, attachCallback);
                // The frame listener is set last, after attach, and it posts on the session's
                // frame handler.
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
                boolean usesFrontCamera = surfaceRequest.front;
                Size previewSize = surfaceRequest.size;
                GlUtils.makeCurrent(renderer.context, true);
                GlUtils.checkError(renderer.display);
                int textureId;
                // A front-camera request draws into the front texture id, and any other request
                // into the back one.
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
                
                // Both textures are stored, but only the back texture gets a frame listener.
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
                // The primary task is always cancelled. The secondary task is cancelled only when
                // it is not null.
                primaryTask.cancel();
                if (secondaryTask != null) {
                    secondaryTask.cancel();
                }
                return;
            }
        }
    }
}
