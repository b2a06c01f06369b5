package unnamed

import org.json.JSONObject

/**
 * The connection the server granted, from the "connection" object of a connection answer:
 * the lease (session) id, its expiry on the server clock, the heartbeat interval and how the line
 * is billed (multiplier as [price], tier, source and billing mode).
 */
class RocketGrant(
    val leaseId: String,
    val expiresAt: Long,
    val heartbeatSeconds: Int,
    val quotaMs: Long,
    val price: Int,
    val tier: String,
    val sourceId: Int?,
    val billingMode: String,
    val freeUntilMs: Long,
) {
    companion object {
        fun parse(json: JSONObject) = RocketGrant(
            json.getString("session_id"),
            json.getLong("lease_expires_at_ms"),
            json.getInt("heartbeat_seconds"),
            json.getLong("reserved_seconds") * 1000L,
            json.optInt("billing_multiplier", 1),
            json.optString("line_tier", "public"),
            if (json.isNull("source_id")) null else json.getInt("source_id"),
            json.optString("billing_mode", "quota"),
            json.optLong("free_until_ms", 0L),
        )
    }
}
