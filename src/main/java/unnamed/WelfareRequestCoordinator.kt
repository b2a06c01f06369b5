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
    suspend fun redeem(tier: TierRequest, requestId: String): ClaimResult = api.execute {
        claimReward(api, "/redeem", requestId, arrayOf("tier_id" to tier.tierId,
            "expected_coins" to tier.coins.toString(), "expected_seconds" to tier.seconds.toString()))
    }
}
