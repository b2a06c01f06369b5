package unnamed;

/**
 * The server's answer to starting a welfare connection (read by ByteStrings.parseClaim): the
 * connection it granted (null for none), the reward state after it, the seconds charged and the
 * status ("active" when absent).
 */
public final class ConnectionStart {
    public final ConnectionInfo connection;
    public final RewardConfig state;
    public final long chargedSeconds;
    public final String status;

    public ConnectionStart(ConnectionInfo connection, RewardConfig state, long chargedSeconds, String status) {
        this.connection = connection;
        this.state = state;
        this.chargedSeconds = chargedSeconds;
        this.status = status;
    }
}
