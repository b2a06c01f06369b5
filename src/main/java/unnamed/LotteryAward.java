/*
 * An immutable value pairing a prize id with a coin count, where equality, hash and text form all
 * use both fields.
 */
package unnamed;

public final class LotteryAward {
    public final long coins;

    public final String prizeId;

    public LotteryAward(long coins, String prizeId) {
        this.prizeId = prizeId;
        this.coins = coins;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else {
            // prizeId must be non-null, since equals and hashCode dereference it.
            return other instanceof LotteryAward && this.prizeId.equals(((LotteryAward) other).prizeId) && this.coins == ((LotteryAward) other).coins;
        }
    }

    @Override
    public int hashCode() {
        // The prize id's hash times 31, plus Long.hashCode of coins.
        return this.prizeId.hashCode() * 31 + Long.hashCode(this.coins);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LotteryAward(prizeId=");
        sb.append(this.prizeId);
        sb.append(", coins=");
        sb.append(this.coins);
        sb.append(')');
        return sb.toString();
    }
}
