package unnamed;

/**
 * A recorded stop request: the operation token it stops and its sequence. Stored as "token\nsequence".
 */
public final class StopIntent {
    public final String token;
    public final long sequence;

    public StopIntent(String token, long sequence) {
        this.token = token;
        this.sequence = sequence;
    }
}
