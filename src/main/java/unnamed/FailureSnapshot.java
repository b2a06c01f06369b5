package unnamed;

/**
 * A copy of one server's auto-switch failure state (count and time of the last failure), taken
 * under the controller's lock so ranking can read it outside the lock.
 */
public final class FailureSnapshot {
    public final int failureCount;
    public final long lastFailureAtMillis;

    public FailureSnapshot(int failureCount, long lastFailureAtMillis) {
        this.failureCount = failureCount;
        this.lastFailureAtMillis = lastFailureAtMillis;
    }
}
