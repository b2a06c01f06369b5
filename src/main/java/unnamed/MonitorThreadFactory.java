package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the one thread of the descriptor-pressure monitor (FdPressureMonitor): named, and a daemon
 * so it never keeps the process alive.
 */
public final class MonitorThreadFactory implements ThreadFactory {
    public final int kind;

    public MonitorThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "fd-pressure-monitor");
        thread.setDaemon(true);
        return thread;
    }
}
