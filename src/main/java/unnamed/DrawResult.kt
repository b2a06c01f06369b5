package unnamed

import org.json.JSONObject

/** The answer of a lucky-wheel draw: the prize id and coins awarded, and the reward state after it. */
class DrawResult(val prizeId: String, val coins: Long, val state: RewardConfig) {
    companion object {
        /** "state" is required; a missing prize gives "" and 0, which the caller refuses. */
        fun parse(json: JSONObject) = DrawResult(
            json.optString("prize_id"),
            json.optLong("awarded_coins"),
            ByteStrings.parseRewardConfig(json.getJSONObject("state")),
        )
    }
}
