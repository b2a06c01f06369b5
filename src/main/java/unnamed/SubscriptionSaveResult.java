package unnamed;

/** What saving a subscription from the edit screen came to (LaunchBlock's subscribe block reads it). */
public enum SubscriptionSaveResult {
    SUCCESS,
    PREMIUM_REQUIRED,
    FAILED
}
