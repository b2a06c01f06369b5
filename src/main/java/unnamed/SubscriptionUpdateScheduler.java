/*
 * Schedules periodic background refreshes of subscriptions through multi-process WorkManager, with
 * one unique periodic job per subscription id named "subscription_updater_" plus the id.
 * scheduleAll reads the global auto-update switch and all stored subscriptions and calls schedule
 * for each one. schedule either cancels that job or enqueues one whose interval and first delay
 * come from the subscription or the stored default. sync, syncOne and cancelOne hand their work to
 * a single-thread executor, so those actions run one at a time in submission order.
 */
package unnamed;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.multiprocess.RemoteWorkManager;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.SubscriptionUpdater;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class SubscriptionUpdateScheduler {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * With a single worker thread, sync and cancel actions never overlap.
     */
    public static final ExecutorService updateExecutor = Executors.newSingleThreadExecutor(new UpdaterThreadFactory(1));

    public static String uniqueWorkName(String subId) {
        return StringFormat.concat("subscription_updater_", subId);
    }

    /**
     * The application instance's context is used whatever the caller is; mode 1 selects the cancel
     * action in SubscriptionWorkAction.
     */
    public static void cancelOne(String subId) {
        AngApplication application = AngApplication.instance;
        Context context = AngApplication.instance;
        Context appContext = context.getApplicationContext();
        SubscriptionWorkAction action = new SubscriptionWorkAction(appContext, subId, 1);
        NamedRunnable runnable = new NamedRunnable(14, action, "cancelOne");
        updateExecutor.execute(runnable);
    }

    public static void scheduleAll(Context context, ExistingPeriodicWorkPolicy mode) {
        AppConfigHandler handler = AppConfigHandler.INSTANCE;
        // The global switch defaults to false. While it is off, every subscription's job is
        // cancelled by the loop below.
        boolean globalAutoUpdate = AppConfigHandler.settingsStorage().decodeBool("pref_auto_update_subscription", false);
        Iterable subscriptions = AppConfigHandler.decodeSubscriptions();
        // A null subscription list is treated as empty, so nothing is scheduled or cancelled.
        for (Object entry : subscriptions == null ? Collections.emptyList() : subscriptions) {
            Pair pair = (Pair) entry;
            String subId = (String) pair.getFirst();
            SubscriptionItem sub = (SubscriptionItem) pair.getSecond();
            boolean enabled = sub.isEnabled();
            boolean autoUpdate = sub.isAutoUpdate();
            // A job stays only when the global switch, the subscription's enabled flag and its own
            // auto-update flag are all true; otherwise schedule cancels it.
            schedule(context, subId, globalAutoUpdate && enabled && autoUpdate, mode);
        }
        Objects.toString(mode);
    }

    public static void schedule(Context context, String subId, boolean enabled, ExistingPeriodicWorkPolicy mode) {
        RemoteWorkManager workManager = RemoteWorkManager.getInstance(context);
        if (!enabled) {
            workManager.cancelUniqueWork(uniqueWorkName(subId));
            return;
        }
        AppConfigHandler handler = AppConfigHandler.INSTANCE;
        SubscriptionItem item = AppConfigHandler.getSubscription(subId);
        // A subscription that is no longer stored has its job cancelled, even when the caller
        // asked for it to be enabled.
        if (item == null) {
            workManager.cancelUniqueWork(uniqueWorkName(subId));
            return;
        }
        long interval = item.getUpdateInterval();
        Long valueOf = interval;
        long delay = 0L;
        // A zero or negative per-subscription interval falls back to the stored global interval in
        // minutes. A missing or unparsable stored value becomes 1440.
        if (interval <= 0L) {
            valueOf = null;
        }
        long orDefault;
        if (valueOf != null) {
            orDefault = valueOf;
        } else {
            String storedInterval = AppConfigHandler.settingsStorage().decodeString("pref_auto_update_interval", "1440");
            Long parsedInterval;
            if (storedInterval != null) {
                parsedInterval = StringsKt.toLongOrNull(storedInterval);
            } else {
                parsedInterval = null;
            }
            orDefault = parsedInterval != null ? parsedInterval.longValue() : Long.parseLong("1440");
        }
        // Intervals below 15 minutes are raised to 15, so a stored 5 becomes 15 minutes, or 900000
        // ms.
        long max = Math.max(15L, orDefault);
        long millis = 60000L * max;
        long now = System.currentTimeMillis();
        // A subscription never updated starts with no delay. Otherwise the delay is the time left
        // until the next due update, floored at zero: with a 60-minute interval last updated 20
        // minutes ago, the delay is 2400000 ms, and an overdue update gets 0.
        if (item.getLastUpdated() > 0L) {
            delay = Math.max(0L, item.getLastUpdated() + millis - now);
        }
        TimeUnit unit = TimeUnit.MINUTES;
        // The builder holds the interval at 900000 ms or more and sets flex to the whole interval.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(SubscriptionUpdater.UpdateTask.class, max, unit);
        // The job runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        builder.setConstraints(constraints);
        // The worker receives the subscription id under the key "subId".
        Data data = new Data.Builder().putString("subId", subId).build();
        builder.setInputData(data);
        builder.setInitialDelay(delay, TimeUnit.MILLISECONDS);
        // Guards now plus delay against long overflow. Otherwise the request is rejected with
        // IllegalArgumentException.
        if (Long.MAX_VALUE - System.currentTimeMillis() > delay) {
            // A shared tag lets all subscription update jobs be found or cancelled together.
            builder.addTag("subscription_updater");
            PeriodicWorkRequest worker = builder.build();
            String workName = uniqueWorkName(subId);
            // UPDATE updates the existing work in place. KEEP keeps existing work of that name, and
            // any other mode replaces it.
            if (mode == ExistingPeriodicWorkPolicy.UPDATE) {
                workManager.enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.UPDATE, worker);
            } else {
                ExistingPeriodicWorkPolicy existingWorkPolicy = mode == ExistingPeriodicWorkPolicy.KEEP ? ExistingPeriodicWorkPolicy.KEEP : ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE;
                workManager.enqueueUniquePeriodicWork(workName, existingWorkPolicy, worker);
            }
            Objects.toString(mode);
            return;
        }
        throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
    }

    public static void sync(Context context, int flags) {
        // Bit 1 replaces the caller's context with the application instance, and a clear bit 2
        // passes true to MultiAction. For example, flags 0 gives the caller's context and true,
        // while flags 3 gives the application context and false.
        if ((flags & 1) != 0) {
            AngApplication application = AngApplication.instance;
            context = AngApplication.instance;
        }
        boolean includeActive = (flags & 2) == 0;
        Context appContext = context.getApplicationContext();
        MultiAction action = new MultiAction(appContext, includeActive, 2);
        NamedRunnable runnable = new NamedRunnable(14, action, "sync");
        updateExecutor.execute(runnable);
    }

    public static void syncOne(String subId) {
        AngApplication application = AngApplication.instance;
        Context context = AngApplication.instance;
        Context appContext = context.getApplicationContext();
        // Mode 0 selects the single-subscription update action, where cancelOne uses mode 1.
        SubscriptionWorkAction action = new SubscriptionWorkAction(appContext, subId, 0);
        NamedRunnable runnable = new NamedRunnable(14, action, "syncOne");
        updateExecutor.execute(runnable);
    }
}
