package unnamed

/**
 * The welfare calls of the main screen's lucky wheel and coin exchange over [api]: the reward
 * state, a draw and an exchange, each answer read into the app's types.
 */
class WelfareRequestCoordinator(private val api: ApiClient) {
    /** The reward state ("/state"). */
    suspend fun fetchStatus(): RewardConfig =
        api.execute { ByteStrings.parseRewardConfig(api.getJson("/state", 35_000L)) }

    /** A lucky-wheel POST (e.g. "/draw") under [requestId]: the prize it gave and the state after it. */
    suspend fun request(path: String, requestId: String, vararg fields: Pair<String, Any?>): DrawResult =
        DrawResult.parse(api.request(path, requestId, fields))

    /** Exchanges coins for the connection time of [tier] under [requestId]. */
    suspend fun redeem(tier: TierRequest, requestId: String): ClaimResult {
        val response = api.redeem(tier, requestId)
        // "state" is required; the other fields fall back to 0, false or "".
        return ClaimResult(
            AdTaskState.parse(response.getJSONObject("state")),
            response.optLong("awarded_coins"),
            response.optLong("awarded_seconds"),
            response.optLong("spent_coins"),
            response.optBoolean("already_claimed"),
            response.optString("prize_id"),
            response.optString("status"),
        )
    }
}
