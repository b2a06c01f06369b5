package unnamed;

/** One exchange tier of the rocket-coin sheet: spending coins buys seconds of connection time. */
public final class TierRequest {
    public final String tierId;
    public final long coins;
    public final long seconds;

    public TierRequest(String tierId, long coins, long seconds) {
        this.tierId = tierId;
        this.coins = coins;
        this.seconds = seconds;
    }
}
