package unnamed;

/**
 * Runs a task under the VPN bookkeeping lock (ProfileCache) without waiting for it forever: if the
 * lock cannot be had within 5000 ms the task is skipped and AttemptTimeout is returned.
 */
public final class Attempts {
    public static final long LOCK_TIMEOUT_MS = 5000L;

    private Attempts() {
    }

    public static Attempt run(Object task) {
        boolean acquired;
        try {
            acquired = ProfileCache.tryAcquire(LOCK_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return AttemptTimeout.INSTANCE;
        }
        if (!acquired) {
            return AttemptTimeout.INSTANCE;
        }
        try {
            return new AttemptSuccess(ProfileCache.runLocked(task));
        } finally {
            ProfileCache.release();
        }
    }
}
