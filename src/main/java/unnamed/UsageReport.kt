package unnamed

import org.json.JSONObject

/**
 * One usage report of a welfare connection: a heartbeat, or with [isStop] the final report that
 * settles it. [id] is the report's request id, so sending it again is not counted twice.
 */
class UsageReport(
    val id: String,
    val leaseId: String,
    val seq: Long,
    val totalConnectedSeconds: Long,
    val isStop: Boolean,
    val createdAtMs: Long = System.currentTimeMillis(),
) {
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("session_id", leaseId)
        .put("seq", seq)
        .put("total_connected_seconds", totalConnectedSeconds)
        .put("stop", isStop)
        .put("created_at_ms", createdAtMs)

    companion object {
        fun fromJson(json: JSONObject) = UsageReport(
            json.getString("id"),
            json.getString("session_id"),
            json.getLong("seq"),
            json.getLong("total_connected_seconds"),
            json.getBoolean("stop"),
            json.getLong("created_at_ms"),
        )
    }
}
