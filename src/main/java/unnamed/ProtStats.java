/*
 * Holds one reading of the six ProtCounters counts as plain values, so a summary reports them
 * together.
 */
package unnamed;

/** A copy of the ProtCounters values taken for one descriptor-pressure summary. */
public final class ProtStats {
    public final long protectCalls;
    public final long protectFailures;
    public final long protectNoOwner;
    /**
     * The three extra-path counts are boxed Longs and may be null, unlike the main-path counts.
     */
    public final Long extraCalls;
    public final Long extraFailures;
    public final Long extraNoOwner;

    public ProtStats(long protectCalls, long protectFailures, long protectNoOwner,
                     Long extraCalls, Long extraFailures, Long extraNoOwner) {
        this.protectCalls = protectCalls;
        this.protectFailures = protectFailures;
        this.protectNoOwner = protectNoOwner;
        this.extraCalls = extraCalls;
        this.extraFailures = extraFailures;
        this.extraNoOwner = extraNoOwner;
    }
}
