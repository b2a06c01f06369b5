package unnamed;

import java.util.List;

/** One lucky-wheel draw of a day: its request id, the prizes offered and, once known, the award. */
public final class LotteryDraw {
    public final String requestId;
    /** The draw's day, "yyyy-MM-dd". */
    public final String day;
    public final List<Prize> prizes;
    /** Null until the server has settled the draw. */
    public final LotteryAward result;

    public LotteryDraw(String requestId, String day, List<Prize> prizes, LotteryAward result) {
        this.requestId = requestId;
        this.day = day;
        this.prizes = prizes;
        this.result = result;
    }
}
