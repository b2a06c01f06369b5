package unnamed;

/**
 * A subscription replacement failed after the old servers were removed: the caller puts the saved
 * servers back and reports a failure that may be retried.
 */
public final class SubscriptionReplacementException extends RuntimeException {
    public SubscriptionReplacementException(String message) {
        super(message);
    }
}
