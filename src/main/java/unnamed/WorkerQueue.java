package unnamed;

import kotlin.collections.ArrayDeque;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public abstract class WorkerQueue extends CoroutineDispatcher {
    public ArrayDeque tasks;
    public static final int DEFAULT;
    public long permits;
    public boolean shutdownRequested;

    static {
        DEFAULT = 0;
    }

    public abstract void shutdown();

    public abstract long idleNanos();

    // Exclusive holders are counted in the upper 32 bits of the permit count.
    public final void release(boolean exclusive) {
        // An exclusive release subtracts 1L << 32 (4294967296) and a shared release subtracts 1.
        // Shutdown runs once the count reaches zero or below with a shutdown requested.
        permits -= exclusive ? 1L << 32 : 1;
        if (permits <= 0 && shutdownRequested) shutdown();
    }

    public final void enqueue(DispatchedTask task) {
        // The deque is created on first enqueue, so runNext must treat a null deque as empty.
        if (tasks == null) {
            tasks = new ArrayDeque();
        }
        tasks.addLast(task);
    }

    public final void acquire(boolean exclusive) {
        permits += exclusive ? 1L << 32 : 1;
        if (!exclusive) shutdownRequested = true;
    }

    /**
     * Remove the next task in the backing {@link #tasks queue} and {@link DispatchedTask#run}
     * it on the calling thread.
     *
     * @return true if the next task was run, false otherwise.
     */
    public final boolean runNext() {
        if (tasks == null) return false;
        // An empty deque yields null here, so runNext returns false instead of throwing.
        DispatchedTask task = (DispatchedTask) (tasks.isEmpty() ? null : tasks.removeFirst());
        if (task == null) return false;
        task.run();
        return true;
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int priority) {
        LimitedDispatcherKt.checkParallelism(priority);
        return this;
    }
}
