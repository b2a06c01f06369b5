package unnamed;

/**
 * The ping of one line: the measured delay, the delay shown (member lines are scaled) and whether
 * it was scaled. A delay of 0 or less means not measured.
 */
public final class PingResult {
    public final long delay;
    public final long shown;
    public final boolean scaled;

    public PingResult(long delay, long shown, boolean scaled) {
        this.delay = delay;
        this.shown = shown;
        this.scaled = scaled;
    }

    /** "120 ms", or "未测速" while not measured. */
    public final String label() {
        return this.delay > 0L ? this.shown + " ms" : "未测速";
    }

    /** Measured lines first, by shown delay from low to high; unmeasured lines keep their order after them. */
    public static int compare(PingResult a, PingResult b) {
        boolean measuredA = a.delay > 0L;
        boolean measuredB = b.delay > 0L;
        if (measuredA != measuredB) {
            return measuredA ? -1 : 1;
        }
        return measuredA ? Long.compare(a.shown, b.shown) : 0;
    }
}
