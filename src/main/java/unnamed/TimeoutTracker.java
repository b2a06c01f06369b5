package unnamed;

/**
 * Times one stage of an ad view. The clock runs only while the stage is pending: isExpired starts
 * it on the first pending check, resets it when the stage is not pending, and reports expiry once
 * timeoutMs have passed since it started.
 */
public final class TimeoutTracker {
    public final long timeoutMs;
    public long startedAt = -1L;

    public TimeoutTracker(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final boolean isExpired(long now, boolean pending) {
        if (!pending) {
            this.startedAt = -1L;
            return false;
        }
        if (this.startedAt < 0L) {
            this.startedAt = now;
        }
        return now - this.startedAt >= this.timeoutMs;
    }
}
