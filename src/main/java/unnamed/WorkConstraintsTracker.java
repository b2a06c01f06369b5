/*
 * Null-checks the constraints tracker, dispatcher and callback, then starts listening to a work
 * spec's constraint changes through the WorkManager listen function. It returns the coroutine Job,
 * so the caller can cancel tracking. The static block computes a prefixed log tag.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.impl.constraints.OnConstraintsStateChangedListener;
import androidx.work.impl.constraints.WorkConstraintsTrackerKt;
import androidx.work.impl.model.WorkSpec;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;

public abstract class WorkConstraintsTracker {
    public static final int TRACKER_ID = 0;

    static {
        Logger.tagWithPrefix("WorkConstraintsTracker");
    }

    public static final Job launchConstraintsTracking(androidx.work.impl.constraints.WorkConstraintsTracker cameraInfoInternal, WorkSpec workSpecState, CoroutineDispatcher byteSink, OnConstraintsStateChangedListener callback) {
        cameraInfoInternal.getClass();
        byteSink.getClass();
        callback.getClass();
        return WorkConstraintsTrackerKt.listen(cameraInfoInternal, workSpecState, byteSink, callback);
    }
}
