package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Shared state of the ad SDK initialization: the app id it was initialized for, whether an attempt
 * is running, and until when retries are held back after a failure. Read and written under lock.
 */
public final class DefaultLogger {
    public final Object lock = new Object();
    public final Object clock;
    public Object initializedAppId;
    public boolean initializing;
    public Object retryAt;

    public DefaultLogger(Function0 clock) {
        clock.getClass();
        this.clock = clock;
    }
}
