package unnamed;

/** One exchange tier of the rocket-coin sheet: spending coins buys seconds of connection time. */
public final class TierRequest {
    public final String id;
    public final long coins;
    public final long seconds;

    public TierRequest(String id, long coins, long seconds) {
        this.id = id;
        this.coins = coins;
        this.seconds = seconds;
    }
}
