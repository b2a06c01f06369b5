package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the one thread of SubscriptionUpdateScheduler.updateExecutor: named, and a daemon so it
 * never keeps the process alive.
 */
public final class UpdaterThreadFactory implements ThreadFactory {
    public final int kind;

    public UpdaterThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "subscription-updater");
        thread.setDaemon(true);
        return thread;
    }
}
