package unnamed;

public abstract class WorkerQueue extends ByteSink {
    public TaskDeque tasks;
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

    public final void enqueue(Task2 task) {
        // The deque is created on first enqueue, so runNext must treat a null deque as empty.
        if (tasks == null) {
            tasks = new TaskDeque();
        }
        tasks.addLast(task);
    }

    public final void acquire(boolean exclusive) {
        permits += exclusive ? 1L << 32 : 1;
        if (!exclusive) shutdownRequested = true;
    }

    /**
     * Remove the next task in the backing {@link #tasks queue} and {@link Task2#run}
     * it on the calling thread.
     *
     * @return true if the next task was run, false otherwise.
     */
    public final boolean runNext() {
        if (tasks == null) return false;
        // An empty deque yields null here, so runNext returns false instead of throwing.
        Task2 task = (Task2) (tasks.isEmpty() ? null : tasks.removeFirst());
        if (task == null) return false;
        task.run();
        return true;
    }

    @Override
    public final ByteSink setPriority(int priority) {
        Checks2.validate(priority);
        return this;
    }
}
