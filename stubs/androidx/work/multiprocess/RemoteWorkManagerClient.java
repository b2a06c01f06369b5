// Stand-in for androidx.work.multiprocess.RemoteWorkManagerClient (androidx.work:work-multiprocess,
// not served here). The app's host runs one process, so each call hands on to this process's
// WorkManager and its future completes when that operation does.
package androidx.work.multiprocess;

import android.content.Context;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RemoteWorkManagerClient extends RemoteWorkManager {
    private static RemoteWorkManagerClient instance;

    private final WorkManager workManager;

    /**
     * Unlike the library's client, which binds to a service in another process, this one wraps the
     * local WorkManager and binds nothing.
     */
    public RemoteWorkManagerClient(Context context) {
        this.workManager = WorkManager.getInstance(context.getApplicationContext());
    }

    static synchronized RemoteWorkManagerClient instance(Context context) {
        if (instance == null) {
            instance = new RemoteWorkManagerClient(context);
        }
        return instance;
    }

    @Override
    public ListenableFuture<Void> cancelAllWork() {
        return done(workManager.cancelAllWork());
    }

    @Override
    public ListenableFuture<Void> cancelAllWorkByTag(String tag) {
        return done(workManager.cancelAllWorkByTag(tag));
    }

    @Override
    public ListenableFuture<Void> cancelUniqueWork(String uniqueWorkName) {
        return done(workManager.cancelUniqueWork(uniqueWorkName));
    }

    @Override
    public ListenableFuture<Void> enqueueUniquePeriodicWork(String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork) {
        return done(workManager.enqueueUniquePeriodicWork(uniqueWorkName, existingPeriodicWorkPolicy, periodicWork));
    }

    @Override
    public ListenableFuture<List<WorkInfo>> getWorkInfos(WorkQuery workQuery) {
        // Handed straight to the local WorkManager's future, without the library's remote call.
        return workManager.getWorkInfos(workQuery);
    }

    private static ListenableFuture<Void> done(Operation operation) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        ListenableFuture<Operation.State.SUCCESS> result = operation.getResult();
        result.addListener(() -> {
            try {
                result.get();
                future.set(null);
            } catch (ExecutionException e) {
                future.setException(e.getCause() != null ? e.getCause() : e);
            } catch (Throwable t) {
                future.setException(t);
            }
        }, Runnable::run);
        return future;
    }
}
