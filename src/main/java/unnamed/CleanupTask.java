package unnamed;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.connection.RealConnectionPool;

/**
 * one task type with two jobs chosen by kind: 0 trims idle pooled connections, 1 flushes a disk
 * cache
 */
public final class CleanupTask extends Task {
    public final int kind;

    public final Object source;

    public CleanupTask(RealConnectionPool connectionPool, String name) {
        super(name, true);
        this.kind = 0;
        this.source = connectionPool;
    }

    /**
     * result is nanoseconds until the next run, 0 to run again at once, and -1 when there is
     * nothing left to watch
     */
    @Override
    public final long runOnce() {
        switch (this.kind) {
            case 0: {
                // The pool's own cleanup pass (RealConnectionPool.cleanup) evicts idle connections
                // and gives the nanoseconds until the next run, or -1.
                return ((RealConnectionPool) this.source).cleanup(System.nanoTime());
            }
            default:
                return -1L;
        }
    }
}
