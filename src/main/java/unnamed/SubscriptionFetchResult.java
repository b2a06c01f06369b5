package unnamed;

/**
 * Value type: two results are equal when both content and failure kind match.
 */
public final class SubscriptionFetchResult {
    public final String content;
    public final FetchFailureKind failureKind;

    public SubscriptionFetchResult(String content, FetchFailureKind failureKind) {
        this.content = content;
        this.failureKind = failureKind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SubscriptionFetchResult) {
                SubscriptionFetchResult other = (SubscriptionFetchResult) obj;
                // content must not be null; a null content throws NullPointerException here and in
                // hashCode, and a null failureKind throws in hashCode.
                if (this.content.equals(other.content) && this.failureKind == other.failureKind) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.failureKind.hashCode() + (this.content.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The text names SubscriptionContentFetchResult rather than this class.
        return "SubscriptionContentFetchResult(content=" + this.content + ", failureKind=" + this.failureKind + ")";
    }
}
