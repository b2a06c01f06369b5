package unnamed;

/**
 * Collects, across the parse attempts of one import, whether lines were skipped because the
 * server list is full, so the caller can show one notice for the whole import.
 */
public final class ResultSink {
    /** Some lines were skipped for the server limit. */
    public boolean serverListFull;
    /** Lines were skipped for the limit while others were still parsed. */
    public boolean skippedSome;
    /** Lines were skipped for the limit and none was left to parse. */
    public boolean skippedAll;

    /**
     * Notes the counts of one attempt and hands its result back unchanged. inputCount is the
     * number of lines parsed after the limit, skippedDueToLimit the number left out by it.
     */
    public SubscriptionFetchResult record(SubscriptionFetchResult result, int inputCount, int supportedCount,
            int skippedDueToLimit) {
        if (skippedDueToLimit > 0) {
            serverListFull = true;
            if (inputCount > 0) {
                skippedSome = true;
            } else {
                skippedAll = true;
            }
        }
        return result;
    }
}
