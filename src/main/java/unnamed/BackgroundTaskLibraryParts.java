/*
 * Moves a work item into the foreground. get() looks up the work's stored state by its UUID; if
 * the work exists and has not finished, it moves any pending entry to active under the tracker's
 * lock and starts the foreground service for it. It then sends the service an ACTION_NOTIFY intent
 * with the notification, its id, the service type and the work's id and generation. Unknown or
 * finished work goes to a failure stating that the foreground call must come before the worker
 * reports its result. The four Object fields carry, in order, the updater, the work UUID, the
 * ForegroundInfo and the Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

import java.util.UUID;

/**
 * Copies of library internals that stood in BackgroundTask: WorkManager's foreground updater
 * (setForegroundAsync: move pending work to active, start SystemForegroundService, ACTION_NOTIFY),
 * which was the switch's default branch. No app path reaches it (the app constructs BackgroundTask
 * only with kind 2, in VpnSessionManager), and it names private WorkManager internals, so this file
 * is kept out of the build (left out); it holds its lines unchanged, moved from BackgroundTask.
 */
final class BackgroundTaskLibraryParts {
    /**
     * get() has only a default branch, so every value of kind reaches the same code.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public final Object get() {
        switch (this.kind) {
            default: {
                final ForegroundUpdater foregroundUpdater = (ForegroundUpdater)this.first;
                final UUID workId = (UUID)this.second;
                final ForegroundInfo foregroundInfo = (ForegroundInfo)this.third;
                final Context context = (Context)this.fourth;
                final String workSpecId = workId.toString();
                // The lookup key is the UUID's string form, the same string used for the tracker's
                // maps below.
                final WorkSpecState workSpecState = ((WorkSpecDao)foregroundUpdater.workSpecDao).getWorkSpecState(workSpecId);
                // A null state means no such work and a finished state means the work is already
                // done; both go to the failure at the end.
                if (workSpecState != null && !workSpecState.state.isFinished()) {
                    final ForegroundTracker tracker = foregroundUpdater.tracker;
                    // The tracker's lock guards the pending map, the active map and the wake lock
                    // together, so moving an entry and creating the wake lock happen as one step
                    // for other threads.
                    synchronized (tracker.lock) {
                        Logger.get().getClass();
                        final PendingWork pendingWork = (PendingWork)tracker.pendingWork.remove(workSpecId);
                        // With no pending entry under this id, no service start happens here, but
                        // the notify intent below is still sent.
                        if (pendingWork != null) {
                            // The wake lock is created and acquired only when none exists yet;
                            // later items moved to active reuse it.
                            if (tracker.wakeLock == null) {
                                tracker.wakeLock = WakeLockProvider.create(tracker.context);
                                tracker.wakeLock.acquire();
                            }
                            tracker.activeWork.put(workSpecId, pendingWork);
                            final Intent startIntent = ForegroundIntents.create(tracker.context, WorkSpecs.toGenerationalId(pendingWork.workSpec), foregroundInfo);
                            final Context trackerContext = tracker.context;
                            // From API 26 the service start goes through ForegroundServiceStarter,
                            // since background apps there may no longer start services with plain
                            // startService; older releases use startService directly.
                            if (Build.VERSION.SDK_INT >= 26) {
                                ForegroundServiceStarter.start(trackerContext, startIntent);
                            }
                            else {
                                trackerContext.startService(startIntent);
                            }
                        }
                    }
                    // The id and generation come from the stored state and are put into the intent
                    // extras below.
                    final GenerationalId generationalId = WorkSpecs.toGenerationalId(workSpecState);
                    final String notifyActionName = ForegroundIntents.notifyAction;
                    final Intent intent = new Intent(context, (Class)SystemForegroundService.class);
                    intent.setAction("ACTION_NOTIFY");
                    intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.notificationId);
                    intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.foregroundServiceType);
                    intent.putExtra("KEY_NOTIFICATION", foregroundInfo.notification);
                    intent.putExtra("KEY_WORKSPEC_ID", generationalId.workSpecId);
                    intent.putExtra("KEY_GENERATION", generationalId.generation);
                    context.startService(intent);
                    return null;
                }
                // Reached for work that is unknown or already finished.
                Checks.fail("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                return null;
            }
        }
    }
}
