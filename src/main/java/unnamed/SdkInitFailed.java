package unnamed;

/**
 * Outcome of an ad SDK initialization attempt: it failed, for the given reason (the simple name of
 * the exception thrown, or "" when none was thrown).
 */
public final class SdkInitFailed {
    public final String reason;

    public SdkInitFailed(String reason) {
        reason.getClass();
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SdkInitFailed && this.reason.equals(((SdkInitFailed) other).reason);
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "SdkInitFailed(reason=" + this.reason + ")";
    }
}
