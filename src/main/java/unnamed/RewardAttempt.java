package unnamed;

/**
 * One try at a rewarded ad; its id goes with the ad network's receipt to the server.
 */
public final class RewardAttempt {
    public final String id;

    public RewardAttempt(String id) {
        this.id = id;
    }

    /** The ad placement and reward state the server prepared for this try (POST /reward/prepare). Set by ServerActionCoroutine (prepareRewardAttempt), read by PrepareRewardAdJob. */
    public String placementCode;
    public String placementId;
    public String userId;
    public String businessId;
    public long expiresAtMs;
    public RewardConfig state;
    public String status;

    public RewardAttempt(String id, String placementCode, String placementId, String userId, String businessId,
                         long expiresAtMs, RewardConfig state, String status) {
        this(id);
        this.placementCode = placementCode;
        this.placementId = placementId;
        this.userId = userId;
        this.businessId = businessId;
        this.expiresAtMs = expiresAtMs;
        this.state = state;
        this.status = status;
    }

    /** The reward state sent with the preparation (read as config by RocketHelper.runRewardFlow). */
    public RewardConfig getConfig() {
        return state;
    }

    /** The server time the preparation was answered at. */
    public long getCreatedAt() {
        return state.serverTimeMs;
    }

    /** How long the preparation stays valid from the server's answer. */
    public long getTtlMs() {
        return expiresAtMs - state.serverTimeMs;
    }
}
