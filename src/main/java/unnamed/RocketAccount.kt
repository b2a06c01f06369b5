package unnamed

import org.json.JSONObject

/** The account side of a connection answer ("state"): the server clock and the time left. */
class RocketAccount(val serverTimeMs: Long, val remainingSeconds: Long) {
    fun remaining(): Long = remainingSeconds

    companion object {
        fun parse(json: JSONObject) = RocketAccount(json.getLong("server_time_ms"), json.getLong("remaining_seconds"))
    }
}
