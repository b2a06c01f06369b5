package unnamed;

/**
 * How the journal of a subscription replacement was written: WRITTEN (clear it once the outcome
 * is settled), SKIPPED (the replacement goes on without one), FAILED (nothing may be removed).
 */
public enum SubscriptionReplacementJournalWrite {
    WRITTEN,
    SKIPPED,
    FAILED
}
