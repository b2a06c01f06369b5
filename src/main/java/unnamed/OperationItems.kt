package unnamed

import org.json.JSONObject

/** Reads the items of one section of the operations answer through the first commit's parser. */
internal fun JSONObject.parseOperationItems(serverTime: Long, revision: String, key: String): List<AdItem> =
    SubscriptionUtils.parseContentItems(this, serverTime, revision, key)
        .map { AdItem(it.id, it.title, it.content, it.url, it.url, it.updatedAt, it.endAt) }
