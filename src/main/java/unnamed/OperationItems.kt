package unnamed

import java.time.Instant
import org.json.JSONObject

/**
 * Reads the items of one section of the operations answer: an array under [key] of objects
 * {"id", "title", "message", "url", "detail_url", "starts_at", "ends_at"} (times ISO-8601, optional).
 * Items already ended at [serverTime] are left out; at most 100 items are kept.
 */
internal fun JSONObject.parseOperationItems(serverTime: Long, revision: String, key: String): List<AdItem> {
    val array = optJSONArray(key) ?: return emptyList()
    val items = ArrayList<AdItem>()
    for (index in 0 until minOf(array.length(), 100)) {
        val item = array.getJSONObject(index)
        val startsAt = item.optString("starts_at").takeIf { it.isNotEmpty() }?.let { Instant.parse(it).toEpochMilli() } ?: 0L
        val endsAt = item.optString("ends_at").takeIf { it.isNotEmpty() }?.let { Instant.parse(it).toEpochMilli() } ?: 0L
        if (endsAt != 0L && endsAt <= serverTime) continue
        items.add(
            AdItem(
                id = item.getString("id").take(128),
                title = item.optString("title").take(200),
                message = item.optString("message").take(2_000),
                url = item.optString("url").take(2_048),
                detailUrl = item.optString("detail_url").take(2_048),
                revision = revision,
                startsAtMs = startsAt,
                endsAtMs = endsAt,
            )
        )
    }
    return items
}
