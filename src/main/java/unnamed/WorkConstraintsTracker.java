package unnamed;

public abstract class WorkConstraintsTracker {
    public static final int TRACKER_ID = 0;

    static {
        Loggers.tag("WorkConstraintsTracker");
    }

    /**
     * Throws on a null cameraInfoInternal, byteSink or callback. The coroutine runs in a scope
     * built from byteSink.
     */
    public static final ResultKt launchConstraintsTracking(CameraInfoInternal cameraInfoInternal, WorkSpecState workSpecState, ByteSink byteSink, TrackingCallback callback) {
        cameraInfoInternal.getClass();
        byteSink.getClass();
        callback.getClass();
        return Coroutines.launch(Intrinsics.scopeOf(byteSink), null, null, new BranchingCoroutine(cameraInfoInternal, workSpecState, callback, null, 22), 3);
    }
}
