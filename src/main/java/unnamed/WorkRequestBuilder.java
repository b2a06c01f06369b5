/*
 * Serves two roles through three shared Object fields. Built from a worker class, it holds a UUID,
 * a WorkSpecState and a tag set; build turns the spec into a request through the subclass's
 * buildInternal, validates it, then gives the builder a new id and a new spec. Built from an
 * executor, launcher and scheduler, only enqueueTask applies.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class WorkRequestBuilder {
    public Object idOrExecutor;
    public Object specOrLauncher;
    public final Object tagsOrScheduler;

    public WorkRequestBuilder(Class cls) {
        UUID randomUUID = UUID.randomUUID();
        randomUUID.getClass();
        this.idOrExecutor = randomUUID;
        String uuid = Objects.requireNonNull(randomUUID.toString());
        // The spec starts with the worker class name, and every other property takes its default.
        this.specOrLauncher = new WorkSpecState(uuid, null, cls.getName(), null, null, null, 0L, 0L, 0L, null, 0, null, 0L, 0L, 0L, 0L, false, null, 0, 0L, 0, 0, null, null, 33554426);
        String name2 = cls.getName();
        name2.getClass();
        // Tags start with a single entry, the worker's class name, and keep insertion order.
        LinkedHashSet linkedHashSet = new LinkedHashSet(CapacityUtils.capacityFor(1));
        SetFactory.addAll(new String[]{name2}, linkedHashSet);
        this.tagsOrScheduler = linkedHashSet;
    }

    public WorkRequest build() {
        WorkRequest buildInternal = buildInternal();
        Constraints constraints = ((WorkSpecState) this.specOrLauncher).constraints;
        boolean isEmpty = constraints.contentTriggers.isEmpty();
        // True when any constraint other than network and storage is set: battery-not-low,
        // charging, device idle or content triggers.
        boolean hasConstraints = !(!constraints.batteryNotLow && !constraints.requiresCharging && !constraints.deviceIdle && isEmpty);
        WorkSpecState workSpecState = (WorkSpecState) this.specOrLauncher;
        // An expedited request that breaks these rules produces a warning and a null return, even
        // though buildInternal has already run.
        if (workSpecState.expedited) {
            if (hasConstraints) {
                Checks.warn("Expedited jobs only support network and storage constraints");
                return null;
            } else if (workSpecState.initialDelay > 0) {
                Checks.warn("Expedited jobs cannot be delayed");
                return null;
            }
        }
        String str = workSpecState.traceTag;
        if (str == null) {
            // With no trace tag, the last dot-separated part of the class name is used, so
            // "a.b.SyncWorker" gives "SyncWorker". Tags longer than 127 characters are cut to 127
            // in both branches.
            List split = StringUtils.split(workSpecState.workerClassName, new String[]{"."}, 6);
            String str2 = split.size() == 1 ? (String) split.get(0) : (String) CollectionUtils.last(split);
            if (str2.length() > 127) {
                str2 = StringUtils.truncate(127, str2);
            }
            workSpecState.traceTag = str2;
        } else {
            if (str.length() > 127) {
                ((WorkSpecState) this.specOrLauncher).traceTag = StringUtils.truncate(127, str);
            }
        }
        // A new id and a spec rebuilt with new input, output and constraints objects mean the next
        // build starts from a separate spec.
        UUID randomUUID = UUID.randomUUID();
        randomUUID.getClass();
        this.idOrExecutor = randomUUID;
        WorkSpecState workSpecState2 = (WorkSpecState) this.specOrLauncher;
        workSpecState2.getClass();
        String uuid = randomUUID.toString();
        uuid.getClass();
        WorkInfoState workInfoState = workSpecState2.state;
        String str3 = workSpecState2.workerClassName;
        String str4 = workSpecState2.inputMergerClassName;
        Data data = Data.EMPTY;
        this.specOrLauncher = new WorkSpecState(uuid, workInfoState, str3, str4, new Data(workSpecState2.input), new Data(workSpecState2.output), workSpecState2.initialDelay, workSpecState2.intervalDuration, workSpecState2.flexDuration, new Constraints(workSpecState2.constraints), workSpecState2.runAttemptCount, workSpecState2.backoffPolicy, workSpecState2.backoffDelayDuration, workSpecState2.lastEnqueueTime, workSpecState2.minimumRetentionDuration, workSpecState2.scheduleRequestedAt, workSpecState2.expedited, workSpecState2.outOfQuotaPolicy, workSpecState2.periodCount, workSpecState2.nextScheduleTimeOverride, workSpecState2.generation, workSpecState2.stopReason, workSpecState2.traceTag, workSpecState2.forceStopped, 524288);
        return buildInternal;
    }

    public abstract WorkRequest buildInternal();

    /**
     * Valid only after the executor, launcher and scheduler constructor, since otherwise the casts
     * fail. Hands a ScheduleRunnable wrapping this builder to the scheduler with the executor.
     */
    public void enqueueTask() {
        ((TaskScheduler) this.tagsOrScheduler).schedule(new ScheduleRunnable(this), (Executor) this.idOrExecutor);
    }

    public abstract byte[] serializeInput(Object obj);

    public WorkRequestBuilder(Executor executor, WorkLauncher workLauncher, TaskScheduler taskScheduler) {
        this.idOrExecutor = executor;
        this.specOrLauncher = workLauncher;
        this.tagsOrScheduler = taskScheduler;
    }
}
