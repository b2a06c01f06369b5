/*
 * Posts a reward claim with a request id and a 35-second timeout, then maps the JSON reply into a
 * ClaimResult.
 */
package unnamed

import org.json.JSONObject

suspend fun claimReward(api: ApiClient, endpoint: String, requestId: String, params: Array<Pair<String, String>>): ClaimResult {
    val response: JSONObject = api.postWithRequestId(endpoint, requestId, params, timeoutMs = 35_000)
    // A missing "state" object throws JSONException. The other fields use opt getters, which fall
    // back to 0, false or an empty string.
    val state = AdTaskState.parse(response.getJSONObject("state"))
    return ClaimResult(
        state,
        response.optLong("awarded_coins"),
        response.optLong("awarded_seconds"),
        response.optLong("spent_coins"),
        response.optBoolean("already_claimed"),
        response.optString("prize_id"),
        response.optString("status"),
    )
}
