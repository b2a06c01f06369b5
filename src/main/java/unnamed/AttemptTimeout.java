package unnamed;

/** The VPN bookkeeping lock was held by others past the wait; the task did not run. */
public final class AttemptTimeout extends Attempt {
    public static final AttemptTimeout INSTANCE = new AttemptTimeout();

    private AttemptTimeout() {
    }
}
