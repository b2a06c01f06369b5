/*
 * Runs one of several small bound actions chosen by caseId: invoke casts the two values fixed at
 * construction to the types that branch expects and applies them to the per-call argument. Most
 * branches insert an entity through a DAO's insert adapter on the given DatabaseConnection. Cases
 * 10 and 12 run a prepared UPDATE on the workspec table instead. Case 6 resets a scan session
 * under its lock before handing a result to the scanner activity, and case 1 removes a queued
 * runnable from a dispatcher's handler.
 */
package unnamed;

import io.github.g00fy2.quickie.QRScannerActivity;

import kotlin.Unit;

/**
 * Copies of library internals that stood in DispatchLambda: WorkManager's database access (entity
 * inserts of its DAOs, workspec state and output updates), the coroutine main dispatcher's
 * callback removal, a job-cancelling key forwarder and quickie's scan result delivery. No app path
 * reaches them (the app uses DispatchLambda only as the reward callback, ids 2 and 3), and they
 * name private internals of those libraries, so this file is kept out of the build (left out); it
 * holds their lines unchanged, moved from DispatchLambda.
 */
final class DispatchLambdaLibraryParts {
    /**
     * Selects the branch in invoke; first and second are the values bound for that branch, so
     * their runtime types must match its casts or invoke throws ClassCastException.
     */
    public final int caseId;
    public final Object first;
    public final Object second;

    DispatchLambdaLibraryParts(int caseId, Object first, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    /**
     * arg is a DatabaseConnection in the insert and update cases, a Key in case 4 and a ScanPlan
     * in case 6, and case 1 ignores it; every branch returns Unit except case 10.
     */
    public final Object invoke(Object arg) {
        int caseId = this.caseId;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (caseId) {
            case 0:
                ItemListLoader loader = (ItemListLoader) firstArg;
                ItemListEntry entity = (ItemListEntry) secondArg;
                DatabaseConnection connection = (DatabaseConnection) arg;
                loader.cache.insert(connection, entity);
                return Unit.INSTANCE;
            case 1:
                DefaultDispatcher defaultDispatcher = (DefaultDispatcher) firstArg;
                MultiTaskRunnable multiTaskRunnable = (MultiTaskRunnable) secondArg;
                defaultDispatcher.handler.removeCallbacks(multiTaskRunnable);
                return Unit.INSTANCE;
            case 4:
                CoroutineJob coroutineJob = (JobHandle) firstArg;
                KeyObserver keyObserver = (KeyObserver) secondArg;
                Key key = (Key) arg;
                // The job is cancelled with no cause before the key reaches the observer, so the
                // observer runs only after the cancel request was made.
                coroutineJob.cancel(null);
                keyObserver.onKey(key);
                return Unit.INSTANCE;
            case 5:
                PreferenceDao preferenceDao = (PreferenceDao) firstArg;
                PreferenceEntry preferenceEntry = (PreferenceEntry) secondArg;
                DatabaseConnection connection2 = (DatabaseConnection) arg;
                preferenceDao.insertAdapter.insert(connection2, preferenceEntry);
                return Unit.INSTANCE;
            case 6:
                ScanSession scanSession = (ScanSession) firstArg;
                QRScannerActivity scannerActivity = (QRScannerActivity) secondArg;
                ScanPlan plan = (ScanPlan) arg;
                int scannerFlag = QRScannerActivity.J;
                // All session changes happen under its lock: the listener gets a null result, a
                // pending frame moves the state to 2 and fires onStateChanged, and both frame
                // fields are cleared, so a later frame finds no active or pending work.
                synchronized (scanSession.lock) {
                    ScanListener scanListener = scanSession.listener;
                    if (scanListener != null) {
                        scanListener.onResult(null, null);
                    }
                    if (scanSession.pendingFrame != null) {
                        scanSession.state = 2;
                        scanSession.onStateChanged();
                    }
                    scanSession.activeFrame = null;
                    scanSession.pendingFrame = null;
                }
                // The result goes to the activity after the synchronized block, so the session
                // lock is not held while the activity handles it.
                scannerActivity.x(CoroutinesKt.toScanResult(plan));
                return Unit.INSTANCE;
            case 7:
                SystemIdDao systemIdDao = (SystemIdDao) firstArg;
                SystemIdEntry systemIdEntry = (SystemIdEntry) secondArg;
                DatabaseConnection connection3 = (DatabaseConnection) arg;
                systemIdDao.insertAdapter.insert(connection3, systemIdEntry);
                return Unit.INSTANCE;
            case 8:
                WorkNameDao workNameDao = (WorkNameDao) firstArg;
                WorkNameEntry workNameEntry = (WorkNameEntry) secondArg;
                DatabaseConnection connection4 = (DatabaseConnection) arg;
                workNameDao.insertAdapter.insert(connection4, workNameEntry);
                return Unit.INSTANCE;
            case 9:
                WorkProgressDao workProgressDao = (WorkProgressDao) firstArg;
                WorkProgressEntry workProgressEntry = (WorkProgressEntry) secondArg;
                DatabaseConnection connection5 = (DatabaseConnection) arg;
                workProgressDao.insertAdapter.insert(connection5, workProgressEntry);
                return Unit.INSTANCE;
            case 10:
                WorkState workState = (WorkState) firstArg;
                String workId = (String) secondArg;
                DatabaseConnection connection6 = (DatabaseConnection) arg;
                // Parameters are 1-based: the state's integer from ViewBinder.stateToInt binds at
                // 1 and the work id at 2.
                SqlStatement statement = connection6.prepare("UPDATE workspec SET state=? WHERE id=?");
                try {
                    statement.bindLong(1, ViewBinder.stateToInt(workState));
                    statement.bindText(2, workId);
                    statement.step();
                    // Unlike the other branches this returns what SetUnion.changedRows reports for
                    // the connection after the step, not Unit.
                    return SetUnion.changedRows(connection6);
                } finally {
                    // Runs after the return value is computed and also when binding or step
                    // throws, so the prepared statement is closed on every path.
                    statement.close();
                }
            case 11:
                WorkSpecDao workSpecDao = (WorkSpecDao) firstArg;
                WorkSpecState workSpecState = (WorkSpecState) secondArg;
                DatabaseConnection connection7 = (DatabaseConnection) arg;
                workSpecDao.insertAdapter.insert(connection7, workSpecState);
                return Unit.INSTANCE;
            case 12:
                OutputData outputData = (OutputData) firstArg;
                String outputWorkId = (String) secondArg;
                DatabaseConnection connection8 = (DatabaseConnection) arg;
                SqlStatement statement2 = connection8.prepare("UPDATE workspec SET output=? WHERE id=?");
                try {
                    OutputData emptyData = OutputData.EMPTY;
                    // The output is stored as the blob that CoroutinesKt.serialize produces from
                    // the bound data.
                    statement2.bindBlob(1, CoroutinesKt.serialize(outputData));
                    statement2.bindText(2, outputWorkId);
                    statement2.step();
                    return Unit.INSTANCE;
                } finally {
                    statement2.close();
                }
            default:
                // Reached by every caseId without its own branch, including 2, 3 and anything
                // above 12, and each of them is treated as a tag insert.
                WorkTagDao workTagDao = (WorkTagDao) firstArg;
                WorkTagEntry workTagEntry = (WorkTagEntry) secondArg;
                DatabaseConnection connection9 = (DatabaseConnection) arg;
                workTagDao.insertAdapter.insert(connection9, workTagEntry);
                return Unit.INSTANCE;
        }
    }
}
