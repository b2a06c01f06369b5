package unnamed;

/**
 * The stored outcome of a stop: its state and sequence (0 when none is known). Stored as
 * "RESULT\nsequence" or "RESULT".
 */
public final class StopOutcome {
    public final StopResult result;
    public final long sequence;

    public StopOutcome(StopResult result, long sequence) {
        this.result = result;
        this.sequence = sequence;
    }
}
