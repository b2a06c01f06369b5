package unnamed;

import android.content.Context;

import androidx.work.multiprocess.RemoteWorkManagerClient;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.SubscriptionUpdater$UpdateTask;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Schedules periodic updates with one unique work per subscription id. Cancel and sync jobs run on
 * a single-thread executor, one at a time, in submission order.
 */
public final class SubscriptionUpdateScheduler {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final ExecutorService updateExecutor = Executors.newSingleThreadExecutor(new UpdaterThreadFactory(1));

    /**
     * E.g. "abc" gives "subscription_updater_abc". The same id always names the same work, so
     * rescheduling keeps or replaces it.
     */
    public static String uniqueWorkName(String subId) {
        return StringFormat.concat("subscription_updater_", subId);
    }

    public static void cancelOne(String subId) {
        AngApplication application = AngApplication.instance;
        Context context = Intrinsics.getContext();
        Context appContext = context.getApplicationContext();
        SubscriptionWorkAction action = new SubscriptionWorkAction(appContext, subId, 1);
        NamedRunnable runnable = new NamedRunnable(14, action, "cancelOne");
        updateExecutor.execute(runnable);
    }

    public static void scheduleAll(Context context, ScheduleMode mode) {
        AppConfigHandler handler = AppConfigHandler.INSTANCE;
        boolean globalAutoUpdate = AppConfigHandler.settingsStorage().decodeBool("pref_auto_update_subscription", false);
        Iterable subscriptions = AppConfigHandler.decodeSubscriptions();
        // A null stored list is treated as empty.
        for (Object entry : subscriptions == null ? EmptyList.INSTANCE : subscriptions) {
            Pair pair = (Pair) entry;
            String subId = (String) pair.first;
            SubscriptionItem sub = (SubscriptionItem) pair.second;
            boolean enabled = sub.isEnabled();
            boolean autoUpdate = sub.isAutoUpdate();
            // Work is scheduled only when the global switch and the subscription's enabled and
            // auto-update flags are all true. Otherwise schedule cancels it.
            schedule(context, subId, globalAutoUpdate && enabled && autoUpdate, mode);
        }
        Objects.toString(mode);
    }

    public static void schedule(Context context, String subId, boolean enabled, ScheduleMode mode) {
        WorkManagerApi workManager = WorkManagerApi.getInstance(context);
        if (!enabled) {
            workManager.cancelUniqueWork(uniqueWorkName(subId));
            return;
        }
        AppConfigHandler handler = AppConfigHandler.INSTANCE;
        SubscriptionItem item = AppConfigHandler.decodeSubscription(subId);
        // If the subscription no longer decodes, its work is cancelled.
        if (item == null) {
            workManager.cancelUniqueWork(uniqueWorkName(subId));
            return;
        }
        long interval = item.getUpdateInterval();
        Long valueOf = interval;
        long delay = 0L;
        // A non-positive interval falls back to the global preference in minutes. A missing or
        // unparsable value gives 1440.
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
                parsedInterval = StringParsing.toLongOrNull(storedInterval);
            } else {
                parsedInterval = null;
            }
            orDefault = parsedInterval != null ? parsedInterval.longValue() : Long.parseLong("1440");
        }
        // Minutes, floored at 15, i.e. 900000 ms. E.g. 1440 gives 86400000 ms.
        long max = Math.max(15L, orDefault);
        long millis = 60000L * max;
        long now = System.currentTimeMillis();
        // The first run waits until lastUpdated plus the interval, and never less than 0. E.g.
        // last update 1 h ago with a 24 h interval gives 23 h. A subscription never updated runs
        // at once.
        if (item.getLastUpdated() > 0L) {
            delay = Math.max(0L, item.getLastUpdated() + millis - now);
        }
        TimeUnit unit = TimeUnit.MINUTES;
        WorkRequestBuilder builder = new PeriodicWorkRequestBuilder(1, SubscriptionUpdater$UpdateTask.class);
        WorkSpec workSpec = (WorkSpec) builder.workSpec;
        long durationMillis = unit.toMillis(max);
        String tag = WorkSpec.TAG;
        long minInterval = 900000L;
        // Interval is held at 900000 ms or more. Flex is held between 300000 ms and the interval.
        // Since both start from the same value, flex equals the whole interval.
        if (durationMillis < 900000L) {
            Logger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long intervalDuration;
        if (durationMillis < 900000L) {
            intervalDuration = 900000L;
        } else {
            intervalDuration = durationMillis;
        }
        if (durationMillis < 900000L) {
            durationMillis = 900000L;
        }
        if (intervalDuration < 900000L) {
            Logger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        workSpec.intervalDuration = intervalDuration >= 900000L ? intervalDuration : minInterval;
        if (durationMillis < 300000L) {
            Logger.get().warning(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (durationMillis > workSpec.intervalDuration) {
            Logger.get().warning(tag, "Flex duration greater than interval duration; Changed to " + intervalDuration);
        }
        workSpec.flexDuration = Ranges.coerceIn(durationMillis, 300000L, workSpec.intervalDuration);
        Object networkRequestCompanion = NetworkRequestWrapper.COMPANION;
        LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        NetworkRequestWrapper networkRequest = new NetworkRequestWrapper(null);
        Set triggerSet = CollectionUtils.toSet(contentUriTriggers);
        Object constraintsDefault = Constraints.NONE;
        NetworkType2 networkType = NetworkType2.CONNECTED;
        // The only constraint is a connected network.
        Constraints constraints = new Constraints(networkRequest, networkType, false, false, false, false, -1L, -1L, triggerSet);
        ((WorkSpec) builder.workSpec).constraints = constraints;
        // The worker reads "subId" from its input data.
        Pair[] inputPairs = {new Pair("subId", subId)};
        DataBuilder dataBuilder = new DataBuilder(0);
        Pair inputPair = inputPairs[0];
        String key = (String) inputPair.first;
        dataBuilder.put(inputPair.second, key);
        Data data = dataBuilder.build();
        ((WorkSpec) builder.workSpec).input = data;
        ((WorkSpec) builder.workSpec).initialDelay = delay;
        // Guards now plus delay against long overflow. Otherwise the request is rejected via
        // Checks.illegalArgument.
        if (Long.MAX_VALUE - System.currentTimeMillis() > ((WorkSpec) builder.workSpec).initialDelay) {
            ((LinkedHashSet) builder.tags).add("subscription_updater");
            PeriodicWorkRequest worker = (PeriodicWorkRequest) builder.build();
            String workName = uniqueWorkName(subId);
            // The cast throws ClassCastException if getInstance returns another implementation.
            RemoteWorkManagerClient client = (RemoteWorkManagerClient) workManager;
            TaskExecutor executor = client.d;
            FutureCallback futureCallback = RemoteWorkManagerClient.k;
            // UPDATE goes through a MultiCallback. KEEP keeps existing work of that name, and any
            // other mode replaces it.
            if (mode == ScheduleMode.UPDATE) {
                Intrinsics.addCallback(client.d(new MultiCallback(5, worker, workName)), futureCallback, executor);
            } else {
                WorkManagerImpl workManagerImpl = client.c;
                ExistingWorkPolicy existingWorkPolicy = mode == ScheduleMode.KEEP ? ExistingWorkPolicy.KEEP : ExistingWorkPolicy.REPLACE;
                List requests = Collections.singletonList(worker);
                ExistingWorkPolicyRunnable existingWorkPolicyRunnable = new ExistingWorkPolicyRunnable(workManagerImpl, workName, existingWorkPolicy, requests, null);
                Intrinsics.addCallback(client.d(new DispatcherAction(16, existingWorkPolicyRunnable)), futureCallback, executor);
            }
            Objects.toString(mode);
            return;
        }
        Checks.illegalArgument("The given initial delay is too large and will cause an overflow!");
    }

    public static void sync(Context context, int flags) {
        // Flag 1 ignores the given context and uses Intrinsics.getContext(). Flag 2 clears
        // includeActive.
        if ((flags & 1) != 0) {
            AngApplication application = AngApplication.instance;
            context = Intrinsics.getContext();
        }
        boolean includeActive = (flags & 2) == 0;
        // The application context is passed so queued jobs do not hold an Activity.
        Context appContext = context.getApplicationContext();
        MultiAction action = new MultiAction(appContext, includeActive, 2);
        NamedRunnable runnable = new NamedRunnable(14, action, "sync");
        updateExecutor.execute(runnable);
    }

    public static void syncOne(String subId) {
        AngApplication application = AngApplication.instance;
        Context context = Intrinsics.getContext();
        Context appContext = context.getApplicationContext();
        SubscriptionWorkAction action = new SubscriptionWorkAction(appContext, subId, 0);
        NamedRunnable runnable = new NamedRunnable(14, action, "syncOne");
        updateExecutor.execute(runnable);
    }
}
