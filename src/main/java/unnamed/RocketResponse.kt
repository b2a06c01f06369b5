package unnamed

import org.json.JSONObject

/**
 * An answer of /connection/start, /heartbeat or /stop: the granted connection (none once it has
 * ended), the account and the connection status ("active", "exhausted", ...).
 */
class RocketResponse(val grant: RocketGrant?, val account: RocketAccount, val state: String) {
    companion object {
        fun parse(json: JSONObject) = RocketResponse(
            json.optJSONObject("connection")?.let(RocketGrant::parse),
            RocketAccount.parse(json.getJSONObject("state")),
            json.optString("status", "active"),
        )
    }
}
