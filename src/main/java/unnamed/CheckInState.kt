package unnamed

import org.json.JSONObject

/** Today's daily check-in as the welfare service sends it: {"day", "checked_in", "streak", "next_coins"}. */
class CheckInState(val day: String, val checkedIn: Boolean, val streak: Int, val nextCoins: Long) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): CheckInState = CheckInState(
            json.getString("day"),
            json.optBoolean("checked_in", false),
            json.optInt("streak", 0),
            json.optLong("next_coins", 0L),
        )
    }
}

/** The answer to a check-in: {"already_checked_in", "coins", "state": {...}}. */
class CheckInResult(val alreadyCheckedIn: Boolean, val coins: Long, val state: CheckInState) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): CheckInResult = CheckInResult(
            json.optBoolean("already_checked_in", false),
            json.optLong("coins", 0L),
            CheckInState.parse(json.getJSONObject("state")),
        )
    }
}

/** Today's check-in state. */
suspend fun ApiClient.todayCheckIn(): CheckInState = execute { CheckInState.parse(getJson("/checkin", 35_000L)) }

/** A check-in post under [requestId]: the server's answer. */
suspend fun ApiClient.post(path: String, requestId: String, vararg fields: Pair<String, Any?>): CheckInResult =
    execute { CheckInResult.parse(postWithRequestId(path, requestId, fields, 35_000L)) }
