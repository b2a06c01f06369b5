package unnamed;

/**
 * The answer of a claim or exchange call: the wallet state after it, what it awarded (coins and
 * seconds) and spent (coins), whether it had been claimed before, the prize id and the status.
 */
public final class ClaimResult {
    public final AdTaskState taskState;
    public final long awardedCoins;
    /** Seconds of connection time awarded. */
    public final long duration;
    /** Coins spent. */
    public final long cost;
    public final boolean alreadyClaimed;
    public final String prizeId;
    public final String status;

    public ClaimResult(AdTaskState taskState, long awardedCoins, long duration, long cost, boolean alreadyClaimed,
            String prizeId, String status) {
        this.taskState = taskState;
        this.awardedCoins = awardedCoins;
        this.duration = duration;
        this.cost = cost;
        this.alreadyClaimed = alreadyClaimed;
        this.prizeId = prizeId;
        this.status = status;
    }
}
