/*
 * Immutable record of a count, a DeliveryKind and a retryable flag. isSuccess checks whether kind
 * is SUCCESS.
 */
package unnamed;

/**
 * Value type: two results are equal when count, kind and retryable all match.
 */
public final class SubscriptionFetchResult {
    public final int count;
    public final DeliveryKind kind;
    public final boolean retryable;

    public SubscriptionFetchResult(int count, DeliveryKind kind, boolean retryable) {
        this.count = count;
        this.kind = kind;
        this.retryable = retryable;
    }

    public final boolean isSuccess() {
        return this.kind == DeliveryKind.SUCCESS;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // kind is compared with ==, that is by reference, not with equals.
            if (obj instanceof SubscriptionFetchResult) {
                SubscriptionFetchResult other = (SubscriptionFetchResult) obj;
                // A null kind throws NullPointerException in hashCode.
                if (this.count == other.count && this.kind == other.kind && this.retryable == other.retryable) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the Boolean.hashCode values 1231 and 1237. For example, count 2 and retryable false
        // give (62 + kind.hashCode()) * 31 + 1237.
        return ((this.count * 31) + this.kind.hashCode()) * 31 + (this.retryable ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "SubscriptionFetchResult(count=" + this.count + ", kind=" + this.kind + ", retryable=" + this.retryable + ")";
    }
}
