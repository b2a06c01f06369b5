package unnamed;

/**
 * The stored outcome of a start: its state, the server guid it started and its sequence (0 when
 * none is known). Stored as "RESULT\nguid\nsequence" or "RESULT\nguid".
 */
public final class StartOutcome {
    public final StartResult result;
    public final String serverGuid;
    public final long sequence;

    public StartOutcome(StartResult result, String serverGuid, long sequence) {
        this.result = result;
        this.serverGuid = serverGuid;
        this.sequence = sequence;
    }
}
