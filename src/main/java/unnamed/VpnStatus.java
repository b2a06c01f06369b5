package unnamed;

/**
 * Whether a stop is confirmed by the daemon or still pending.
 */
public enum VpnStatus {
    PENDING, CONFIRMED;
}
