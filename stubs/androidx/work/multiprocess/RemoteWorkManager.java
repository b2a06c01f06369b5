// Stand-in for androidx.work.multiprocess.RemoteWorkManager (androidx.work:work-multiprocess, not
// served here): the WorkManager calls the app makes across processes, with the members called.
package androidx.work.multiprocess;

import android.content.Context;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;

public abstract class RemoteWorkManager {
    /**
     * In this stub every call returns one process-wide client that works through this process's
     * WorkManager rather than a remote process.
     */
    public static RemoteWorkManager getInstance(Context context) {
        return RemoteWorkManagerClient.instance(context);
    }

    public abstract ListenableFuture<Void> cancelAllWork();

    public abstract ListenableFuture<Void> cancelAllWorkByTag(String tag);

    public abstract ListenableFuture<Void> cancelUniqueWork(String uniqueWorkName);

    public abstract ListenableFuture<Void> enqueueUniquePeriodicWork(String uniqueWorkName,
            ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork);

    public abstract ListenableFuture<List<WorkInfo>> getWorkInfos(WorkQuery workQuery);
}
