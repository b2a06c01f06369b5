package unnamed

import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl

/**
 * Orders a client's base URLs for one request: hosts out of their failure cooldown first, each
 * group in the client's own order.
 */
class HostOrderComparator(private val client: AdsApiClient) : Comparator<HttpUrl> {
    override fun compare(first: HttpUrl, second: HttpUrl): Int {
        val now = System.currentTimeMillis()
        val firstCooling = (cooldowns[first.toString()] ?: 0L) > now
        val secondCooling = (cooldowns[second.toString()] ?: 0L) > now
        if (firstCooling != secondCooling) return if (firstCooling) 1 else -1
        return client.baseUrls.indexOf(first).compareTo(client.baseUrls.indexOf(second))
    }

    companion object {
        /** Base URL to the time (ms) its cooldown ends, set after a failed request. */
        val cooldowns = ConcurrentHashMap<String, Long>()
    }
}
