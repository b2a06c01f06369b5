/*
 * Immutable value describing how a line is billed: its source, subscription, tier and the
 * multiplier at which time is deducted. A Chinese display label is derived from the tier and the
 * multiplier. Equality and hashing cover all four fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class WelfareLineBilling {
    public final int sourceId;
    public final String subscriptionId;
    public final String tier;
    public final int multiplier;

    /**
     * The argument order differs from the field order: subscriptionId, sourceId, multiplier, tier.
     */
    public WelfareLineBilling(String subscriptionId, int sourceId, int multiplier, String tier) {
        this.sourceId = sourceId;
        this.subscriptionId = subscriptionId;
        this.tier = tier;
        this.multiplier = multiplier;
    }

    public final String getDisplayLabel() {
        // Example: tier "member" with multiplier 2 gives "高级线路 · 2倍扣时长".
        return getTierName() + " \u00b7 " + this.multiplier + "倍扣时长";
    }

    public final String getTierName() {
        // Only the exact string "member" selects the first name. Any other tier, including a
        // differently cased "Member", gets the second.
        return this.tier.equals("member") ? "高级线路" : "公共线路";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WelfareLineBilling)) {
            return false;
        }
        WelfareLineBilling welfareLineBilling = (WelfareLineBilling) obj;
        // subscriptionId is compared through Intrinsics.areEqual, which tolerates null. tier is
        // dereferenced directly, so it must be non-null here, in getTierName and in hashCode.
        return this.sourceId == welfareLineBilling.sourceId && Intrinsics.areEqual(this.subscriptionId, welfareLineBilling.subscriptionId) && this.tier.equals(welfareLineBilling.tier) && this.multiplier == welfareLineBilling.multiplier;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.multiplier) + HashUtils.combineString(HashUtils.combineString(Integer.hashCode(this.sourceId) * 31, 31, this.subscriptionId), 31, this.tier);
    }

    @Override
    public final String toString() {
        return "WelfareLineBilling(sourceId=" + this.sourceId + ", subscriptionId=" + this.subscriptionId + ", tier=" + this.tier + ", multiplier=" + this.multiplier + ")";
    }
}
