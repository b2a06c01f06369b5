/*
 * Wraps three server calls made through ApiClient. Each call sends a request identifier with named
 * parameters, then turns the JSON reply into app types through ByteStrings. Redeeming an ad policy
 * then updates the activity's state and shows a message. The other two calls return the parsed
 * result to the caller.
 */
package unnamed

import com.belvetec.ang.ui.MainActivity

suspend fun redeemAdPolicy(tierId: String, policy: RewardPolicy, activity: MainActivity) {
    // Example: tier "gold" with revision 7 gives "ad_policy:gold:7".
    val requestId = "ad_policy:$tierId:${policy.revision}"
    val result = activity.apiClient().request(
        "/ad-policy/redeem",
        activity.operationId(requestId), arrayOf(
        "tier_id" to tierId,
        "expected_revision" to policy.revision)
    )
    // Reached only when the request returns. If it throws, the id is not cleared and the state is
    // not applied.
    activity.clearOperation(requestId)
    activity.applyServerState(ByteStrings.parseRewardConfig(result.getJSONObject("state")))
    activity.showMessage("全功能权益已开启").show()
}

suspend fun prepareRewardAttempt(purpose: String, client: ApiClient, requestKey: String, day: String): RewardAttempt {
    // Only "coins" and "draw" are accepted; anything else throws IllegalArgumentException before
    // any request.
    require(purpose == "coins" || purpose == "draw")
    val json = client.postWithRequestId(
        "/reward/prepare",
        requestKey, arrayOf(
        "day" to day,
        "purpose" to purpose),
        timeoutMs = 35_000L
    )
    // Each getString or getLong throws if its field is missing, so an incomplete reply never
    // yields a RewardAttempt.
    val attemptId = json.getString("attempt_id")
    val placementCode = json.getString("placement_code")
    val placementId = json.getString("placement_id")
    val userId = json.getString("user_id")
    val businessId = json.getString("business_id")
    val expiresAtMs = json.getLong("expires_at_ms")
    // Not kept, but a response without these fields is rejected.
    json.getLong("coins_reward")
    json.getInt("draw_tickets_reward")
    val state = ByteStrings.parseRewardConfig(json.getJSONObject("state"))
    val status = json.getString("status")
    return RewardAttempt(attemptId, placementCode, placementId, userId, businessId, expiresAtMs, state, status)
}

/**
 * This call uses an 8-second timeout, where reward preparation uses 35 seconds.
 */
suspend fun startConnection(client: ApiClient, requestKey: String, source: WelfareLineBilling) =
    ByteStrings.parseClaim(
        client.postWithRequestId(
            "/connection/start",
            requestKey, arrayOf(
            "source_id" to source.sourceId,
            "expected_multiplier" to source.multiplier),
            timeoutMs = 8_000L
        )
    )
