package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Whether the ad-free policy lets ads show. The policy comes from the reward state (AdManager's
 * SwitchTask case 2) or, until then, from the cached entry saved on an earlier run.
 */
public final class ConsentState {
    /** Gives the boot count (-1 when unknown). */
    public final Function0 dailyLimit;
    public final AdPolicyCacheEntry cached;
    public final EventSink sink;
    public boolean requested;
    public boolean initialized;
    public long syncedAt;
    public long adFreeMillis;

    public ConsentState(Function0 bootCount, AdPolicyCacheEntry cached, EventSink sink) {
        this.dailyLimit = bootCount;
        this.cached = cached;
        this.sink = sink;
    }

    /**
     * Ad-free time left now. After a sync it counts down from the sync time; from the cache it
     * counts elapsed time when the boot is the same, else wall-clock time.
     */
    public final long remainingMillis() {
        long wallNow = ((Number) WallClock.INSTANCE.invoke()).longValue();
        if (this.initialized) {
            return this.adFreeMillis - Math.max(0L, wallNow - this.syncedAt);
        }
        AdPolicyCacheEntry entry = this.cached;
        if (entry == null) {
            return 0L;
        }
        long passed;
        int boot = ((Number) this.dailyLimit.invoke()).intValue();
        if (boot != -1 && boot == entry.boot && entry.savedElapsed >= 0L) {
            passed = ((Number) ElapsedClock.INSTANCE.invoke()).longValue() - entry.savedElapsed;
        } else {
            passed = wallNow - entry.savedWall;
        }
        return entry.remainingMs - Math.max(0L, passed);
    }

    /**
     * null when ads may show; "ad_free" while ad-free time is left; "policy_pending" once the
     * policy was requested and has not arrived yet.
     */
    public final String blockReason() {
        if (remainingMillis() > 0L) {
            return "ad_free";
        }
        if (this.requested && !this.initialized) {
            return "policy_pending";
        }
        return null;
    }
}
