/*
 * An immutable snapshot of reward progress, rest timing, unlock time and tiers. The time-dependent
 * checks subtract a caller-supplied elapsed value from unlockRemaining. The fullAccess and adFree
 * flags count only while that remainder is positive. equals, hashCode and toString each cover all
 * twelve fields.
 */
package unnamed;

import java.util.ArrayList;

public final class RewardPolicy {
    public final boolean enabled;
    public final String revision;
    public final int progress;
    public final long totalCompleted;
    public final int streak;
    public final int streakLimit;
    public final int restSeconds;
    public final int restRemaining;
    public final long unlockRemaining;
    public final boolean fullAccess;
    public final boolean adFree;
    /**
     * revision and tiers are dereferenced in equals and hashCode, so both must be non-null. tiers
     * is compared element by element in order.
     */
    public final ArrayList tiers;

    public RewardPolicy(boolean enabled, String revision, int progress, long totalCompleted, int streak, int streakLimit, int restSeconds, int restRemaining, long unlockRemaining, boolean fullAccess, boolean adFree, ArrayList tiers) {
        this.enabled = enabled;
        this.revision = revision;
        this.progress = progress;
        this.totalCompleted = totalCompleted;
        this.streak = streak;
        this.streakLimit = streakLimit;
        this.restSeconds = restSeconds;
        this.restRemaining = restRemaining;
        this.unlockRemaining = unlockRemaining;
        this.fullAccess = fullAccess;
        this.adFree = adFree;
        this.tiers = tiers;
    }

    /**
     * fullAccess alone is not enough. With unlockRemaining 100 and elapsed 99, the remainder is 1
     * and this returns true. At elapsed 100 the remainder is 0 and this returns false.
     */
    public final boolean isFullAccessActive(long elapsed) {
        return this.fullAccess && remainingUnlockSeconds(elapsed) > 0;
    }

    /**
     * Same rule as full access: the flag counts only while remainingUnlockSeconds is above zero.
     */
    public final boolean isAdFreeActive(long elapsed) {
        return this.adFree && remainingUnlockSeconds(elapsed) > 0;
    }

    /**
     * A negative elapsed is treated as zero, so it can never extend the unlock, and the result
     * never goes below zero. Example: unlockRemaining 60000 seconds with elapsed 45000 seconds gives
     * 15000 seconds. Elapsed 70000 seconds gives 0, and elapsed -5 gives 60000 seconds.
     */
    public final long remainingUnlockSeconds(long elapsed) {
        if (elapsed < 0) {
            elapsed = 0;
        }
        long remaining = this.unlockRemaining - elapsed;
        return remaining < 0 ? 0L : remaining;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RewardPolicy)) {
            return false;
        }
        RewardPolicy rewardPolicy = (RewardPolicy) obj;
        // Every field is compared, with revision and tiers compared by value, so two policies
        // differing only in tier order are unequal.
        return this.enabled == rewardPolicy.enabled && this.revision.equals(rewardPolicy.revision) && this.progress == rewardPolicy.progress && this.totalCompleted == rewardPolicy.totalCompleted && this.streak == rewardPolicy.streak && this.streakLimit == rewardPolicy.streakLimit && this.restSeconds == rewardPolicy.restSeconds && this.restRemaining == rewardPolicy.restRemaining && this.unlockRemaining == rewardPolicy.unlockRemaining && this.fullAccess == rewardPolicy.fullAccess && this.adFree == rewardPolicy.adFree && this.tiers.equals(rewardPolicy.tiers);
    }

    public final int hashCode() {
        // Each field equals compares is folded in with multiplier 31, from enabled and revision
        // through adFree, and tiers' hash is added last. Equal policies therefore hash equally.
        return this.tiers.hashCode() + HashUtils.mixBoolean(HashUtils.mixBoolean(ResourceUtils.hashMix(this.unlockRemaining, HashUtils.mixInt(this.restRemaining, HashUtils.mixInt(this.restSeconds, HashUtils.mixInt(this.streakLimit, HashUtils.mixInt(this.streak, ResourceUtils.hashMix(this.totalCompleted, HashUtils.mixInt(this.progress, HashUtils.combineString(Boolean.hashCode(this.enabled) * 31, 31, this.revision), 31), 31), 31), 31), 31), 31), 31), 31, this.fullAccess), 31, this.adFree);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("RewardPolicy(enabled=");
        sb.append(this.enabled);
        sb.append(", revision=");
        sb.append(this.revision);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", totalCompleted=");
        sb.append(this.totalCompleted);
        sb.append(", streak=");
        sb.append(this.streak);
        sb.append(", streakLimit=");
        sb.append(this.streakLimit);
        sb.append(", restSeconds=");
        sb.append(this.restSeconds);
        sb.append(", restRemaining=");
        sb.append(this.restRemaining);
        TextHelpers.appendParts(sb, ", unlockRemaining=", this.unlockRemaining, ", fullAccess=");
        sb.append(this.fullAccess);
        sb.append(", adFree=");
        sb.append(this.adFree);
        sb.append(", tiers=");
        sb.append(this.tiers);
        sb.append(")");
        return sb.toString();
    }
}
