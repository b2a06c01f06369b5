package unnamed;

/**
 * One entry of the reward ledger ("/history"): a check-in, a draw or an exchange, with the coins
 * and seconds it added or took and when it was booked (milliseconds since the epoch).
 */
public final class LedgerEntry {
    public final String id;
    /** The entry kind, e.g. "draw" for a lucky-wheel prize. */
    public final String type;
    /** Coins added (positive) or spent (negative). */
    public final long amount;
    public final long secondsDelta;
    public final long createdAt;
    public final String title;

    public LedgerEntry(String id, String type, long amount, long secondsDelta, long createdAt, String title) {
        this.id = id;
        this.type = type;
        this.amount = amount;
        this.secondsDelta = secondsDelta;
        this.createdAt = createdAt;
        this.title = title;
    }
}
