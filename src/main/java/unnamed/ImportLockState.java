package unnamed;

/**
 * The nesting of running imports (depth) and the "server list full" notices they held back
 * (pending); SubscriptionUtils guards it with its own monitor.
 */
public final class ImportLockState {
    public int depth;
    public int pending;

    /** The mask leaves both counts at zero. */
    public ImportLockState(int mask) {
    }
}
