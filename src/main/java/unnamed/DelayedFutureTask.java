/*
 * A ScheduledFuture over BaseFuture whose delay is always zero, so it counts as due at once, and
 * whose compareTo returns -1 for any Delayed argument.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedFutureTask extends BaseFuture implements ScheduledFuture {
    public DelayedFutureTask(int i, Object obj) {
        super(i, obj);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        Delayed delayed = (Delayed) obj;
        return -1;
    }

    @Override // java.util.concurrent.Delayed
    public final long getDelay(TimeUnit timeUnit) {
        return 0L;
    }
}
