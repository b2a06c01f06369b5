/*
 * Holds one snapshot of the reward state in final fields. The constructor only assigns what it is
 * given, so any checking or defaulting has to happen before it is called, and the instance never
 * changes afterwards.
 */
package unnamed;

import java.util.List;

/**
 * The reward state the welfare service sends ("state"): coins and connection time, check-in,
 * lucky-wheel draws, rewarded ads, exchange tiers, prizes, the current connection and line billing.
 * Read by ByteStrings.parseRewardConfig, which checks every value.
 */
public final class RewardConfig {
    public final boolean enabled;
    /**
     * The server clock at the time of this answer. RewardAttempt uses it as its creation time and
     * subtracts it from its expiresAtMs, so an expiry of 1,000,600,000 against 1,000,000,000 gives
     * 600,000 ms of validity.
     */
    public final long serverTimeMs;
    public final String day;
    public final long coins;
    public final long remainingSeconds;
    public final long availableSeconds;
    public final long reservedSeconds;
    public final boolean checkedIn;
    public final int checkInStreak;
    public final long checkInNextCoins;
    /** Coins of each check-in day, in order. */
    public final List<Long> checkInCoins;
    public final int freeDrawsPerDay;
    public final int drawsUsed;
    /**
     * Stored as sent rather than computed from freeDrawsPerDay and drawsUsed, so nothing here
     * keeps the three consistent with each other.
     */
    public final int drawsRemaining;
    public final int rewardAdsUsed;
    public final int rewardDailyLimit;
    public final int rewardWaitSeconds;
    public final boolean rewardReady;
    public final boolean rewardPending;
    public final long rewardCoins;
    public final int rewardDrawTickets;
    public final List<TierRequest> tiers;
    public final List<Prize> prizes;
    /** Null when no welfare connection is held. */
    public final ConnectionInfo connection;
    public final String rulesRevision;
    public final List<WelfareLineBilling> welfareSources;
    public final int publicMultiplier;
    public final int memberMultiplier;
    public final boolean rewardDailyUnlimited;
    /** Null when the server sends no reward policy. */
    public final RewardPolicy rewardPolicy;
    public final long nextDayAtMs;

    /**
     * Arguments are positional and bound in field order. Several neighbours share a type (the
     * three long second counts, the int draw and ad counters, the two multipliers), so a swapped
     * argument still compiles and silently lands in the wrong field.
     */
    public RewardConfig(boolean enabled, long serverTimeMs, String day, long coins, long remainingSeconds,
            long availableSeconds, long reservedSeconds, boolean checkedIn, int checkInStreak, long checkInNextCoins,
            List<Long> checkInCoins, int freeDrawsPerDay, int drawsUsed, int drawsRemaining, int rewardAdsUsed,
            int rewardDailyLimit, int rewardWaitSeconds, boolean rewardReady, boolean rewardPending, long rewardCoins,
            int rewardDrawTickets, List<TierRequest> tiers, List<Prize> prizes, ConnectionInfo connection,
            String rulesRevision, List<WelfareLineBilling> welfareSources, int publicMultiplier, int memberMultiplier,
            boolean rewardDailyUnlimited, RewardPolicy rewardPolicy, long nextDayAtMs) {
        // Each field is assigned once here. Because they are final, the references are fixed once
        // the constructor returns and other threads see them without locking, though the lists'
        // own contents are not made immutable by this.
        this.enabled = enabled;
        this.serverTimeMs = serverTimeMs;
        this.day = day;
        this.coins = coins;
        this.remainingSeconds = remainingSeconds;
        this.availableSeconds = availableSeconds;
        this.reservedSeconds = reservedSeconds;
        this.checkedIn = checkedIn;
        this.checkInStreak = checkInStreak;
        this.checkInNextCoins = checkInNextCoins;
        this.checkInCoins = checkInCoins;
        this.freeDrawsPerDay = freeDrawsPerDay;
        this.drawsUsed = drawsUsed;
        this.drawsRemaining = drawsRemaining;
        this.rewardAdsUsed = rewardAdsUsed;
        this.rewardDailyLimit = rewardDailyLimit;
        this.rewardWaitSeconds = rewardWaitSeconds;
        this.rewardReady = rewardReady;
        this.rewardPending = rewardPending;
        this.rewardCoins = rewardCoins;
        this.rewardDrawTickets = rewardDrawTickets;
        this.tiers = tiers;
        this.prizes = prizes;
        this.connection = connection;
        this.rulesRevision = rulesRevision;
        this.welfareSources = welfareSources;
        this.publicMultiplier = publicMultiplier;
        this.memberMultiplier = memberMultiplier;
        this.rewardDailyUnlimited = rewardDailyUnlimited;
        this.rewardPolicy = rewardPolicy;
        this.nextDayAtMs = nextDayAtMs;
    }
}
