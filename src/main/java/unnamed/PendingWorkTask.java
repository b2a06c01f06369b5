package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.concurrent.Future;

/**
 * Runs on SubscriptionUpdateScheduler.updateExecutor once the one-time cleanup (cancelling all
 * work, which drops work left for deleted subscriptions) is done: the cleanup is marked done only
 * when it succeeded, every subscription is scheduled again, and running is cleared.
 */
public final class PendingWorkTask implements Runnable {
    public final int kind;
    public final Future<?> future;
    public final Context context;

    public PendingWorkTask(int kind, Future<?> future, Context context) {
        this.kind = kind;
        this.future = future;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            future.get();
            AppConfigHandler.settingsStorage().encode("subscription_updater_orphan_work_cleanup_v1", true);
        } catch (Exception e) {
            Log.w("SubscriptionUpdater", "orphan work cleanup failed", e);
        }
        try {
            SubscriptionUpdateScheduler.scheduleAll(context, ExistingPeriodicWorkPolicy.KEEP);
        } finally {
            SubscriptionUpdateScheduler.running.set(false);
        }
    }
}
