package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet side of the reward state, as the exchange sheet and the main screen show it: whether
 * welfare is open, the coin and time balances, the exchange tiers and the line billing. Read from
 * the state object {"enabled", "coins", "remaining_seconds", "redemption_tiers": [{"id", "coins",
 * "seconds"}], "line_billing": {"public_multiplier", "member_multiplier", "sources": [...]}}, which
 * is the whole reward state (RewardConfig) as well.
 */
public final class AdTaskState {
    public final boolean available;
    public final long coinBalance;
    /** Seconds of connection time left. */
    public final long timeBalance;
    public final List<TierRequest> tiers;
    public final int publicMultiplier;
    public final int memberMultiplier;
    public final List<WelfareLineBilling> lines;
    /** The whole reward state this wallet was read from (the state answer is one object). */
    public RewardConfig config;
    /** The ad policy of that state, null when the state has none. */
    public RewardPolicy rewardPolicy;

    public AdTaskState(boolean available, long coinBalance, long timeBalance, List<TierRequest> tiers,
            int publicMultiplier, int memberMultiplier, List<WelfareLineBilling> lines) {
        this.available = available;
        this.coinBalance = coinBalance;
        this.timeBalance = timeBalance;
        this.tiers = tiers;
        this.publicMultiplier = publicMultiplier;
        this.memberMultiplier = memberMultiplier;
        this.lines = lines;
    }

    public static AdTaskState parse(JSONObject json) throws JSONException {
        List<TierRequest> tiers = new ArrayList<>();
        JSONArray tierArray = json.getJSONArray("redemption_tiers");
        for (int i = 0; i < tierArray.length(); i++) {
            JSONObject tier = tierArray.getJSONObject(i);
            tiers.add(new TierRequest(tier.getString("id"), tier.getLong("coins"), tier.getLong("seconds")));
        }
        // Without line billing every line is billed at the defaults 1 and 3.
        JSONObject billing = json.optJSONObject("line_billing");
        List<WelfareLineBilling> lines = new ArrayList<>();
        if (billing != null) {
            JSONArray sources = billing.getJSONArray("sources");
            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                lines.add(new WelfareLineBilling(source.getString("subscription_id"), source.getInt("source_id"),
                        source.getInt("multiplier"), source.getString("tier")));
            }
        }
        AdTaskState state = new AdTaskState(json.getBoolean("enabled"), json.getLong("coins"), json.getLong("remaining_seconds"), tiers,
                billing != null ? billing.getInt("public_multiplier") : 1,
                billing != null ? billing.getInt("member_multiplier") : 3, lines);
        state.config = ByteStrings.parseRewardConfig(json);
        state.rewardPolicy = state.config.rewardPolicy;
        return state;
    }
}
