package com.belvetec.ang.handler;

/** The outcome of removing a subscription with its servers. */
public final class MmkvManager$SubscriptionRemovalResult {
    private final boolean success;

    public MmkvManager$SubscriptionRemovalResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() { return success; }
    /** As isSuccess(). */
    public boolean isSuccessful() { return success; }
}
