/*
 * Keeps a cached bundle of operations content (groups, notices, promotions, apps) fetched through
 * AdsApiClient, and serves it only while the network consent flag is set. refresh fetches under a
 * mutex, accepts only schema_version 1, parses each list, then records the server time and the
 * elapsed-realtime moment of the fetch. getFilteredSnapshot serves that cache for five minutes,
 * keeping only items active at the extrapolated server time. Any failure, or consent lost during a
 * fetch, clears all cached state. Read item keys persist separately in preferences, and one
 * instance is shared through getInstance.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class OperationsManager(ctx: Context) {
    /**
     * The application context is held, so the long-lived singleton never keeps an activity alive.
     */
    private val context = ctx.applicationContext
    private val prefs = context.getSharedPreferences("rocket_operations", Context.MODE_PRIVATE)
    private val mutex = Mutex()
    private var snapshot = MessageBundle()
    /**
     * Elapsed-realtime of the last successful fetch; -1 means nothing is cached, which makes every
     * read return an empty bundle.
     */
    private var fetchedAtMs = -1L
    /**
     * Server time reported by the last fetch, paired with fetchedAtMs to extrapolate the current
     * server time.
     */
    private var serverTimeBase = 0L
    private val clock: () -> Long = SystemClock::elapsedRealtime

    fun hasNetworkConsent() = context.getSharedPreferences("rocket_privacy", Context.MODE_PRIVATE)
        .getBoolean("network_consent", false)

    // Server time extrapolated from the last fetch; falls back to the wall clock before any fetch.
    fun currentServerTime() = if (fetchedAtMs >= 0) {
        // Example: a fetch at elapsed 10,000 with server time T, read at elapsed 13,000, gives T +
        // 3,000. A negative difference counts as zero.
        serverTimeBase + (clock() - fetchedAtMs).coerceAtLeast(0L)
    } else {
        System.currentTimeMillis()
    }

    fun clearState() {
        snapshot = MessageBundle()
        fetchedAtMs = -1L
        serverTimeBase = 0L
    }

    fun getFilteredSnapshot(): MessageBundle {
        // With no consent or no fetch, an empty bundle is returned and the cache is left as it is.
        if (!hasNetworkConsent() || fetchedAtMs < 0) return MessageBundle()
        // A fetched snapshot is only served for five minutes.
        if (clock() - fetchedAtMs !in 0..300_000L) return MessageBundle()
        val current = snapshot
        val now = currentServerTime()
        return MessageBundle(
            revision = current.revision,
            groups = current.groups.filter { it.isActiveAt(now) },
            notices = current.notices.filter { it.isActiveAt(now) },
            promotions = current.promotions.filter { it.isActiveAt(now) },
            apps = current.apps.filter { it.isActiveAt(now) }
        )
    }

    /**
     * Copied into a new set, so callers never hold the set that preferences returned.
     */
    fun loadReadIds(): Set<String> = (prefs.getStringSet("read", emptySet()) ?: emptySet()).toSet()

    fun markRead(item: AdItem) {
        // Adds the key, then keeps at most 2,000 ids. An id already present leaves the set
        // unchanged.
        prefs.edit().putStringSet("read", (loadReadIds() + item.key).toList().takeLast(2_000).toSet()).apply()
    }

    /**
     * Checks against the filtered view, so an expired or inactive item counts as absent.
     */
    fun containsItem(item: AdItem): Boolean {
        val current = getFilteredSnapshot()
        return item in current.notices || item in current.groups || item in current.apps ||
            item in current.promotions
    }

    suspend fun refresh(force: Boolean): MessageBundle = mutex.withLock {
        // Throws IllegalStateException before the try block, so a missing consent leaves the
        // cached state untouched.
        check(hasNetworkConsent())
        // Unless forced, a snapshot younger than a minute is reused.
        if (!force && fetchedAtMs >= 0 && clock() - fetchedAtMs in 0L until 60_000L) return@withLock getFilteredSnapshot()
        try {
            val body = AdsApiClient.getInstance(context).fetchOperations()
            // Consent is checked again because it may have been withdrawn while the request was in
            // flight.
            if (!hasNetworkConsent()) {
                clearState()
                MessageBundle()
            } else {
                // A missing or non-ISO-8601 server_time throws, and the catch clears the state.
                val serverTime = Instant.parse(body.getString("server_time")).toEpochMilli()
                val revision = JSONObject(body.toString())
                if (revision.optInt("schema_version") != 1) throw IllegalArgumentException("运营内容格式无效")
                // The revision is capped at 128 characters and is also passed to every parsed
                // item.
                val sourceRevision = revision.optString("revision").take(128)
                snapshot = MessageBundle(
                    revision = sourceRevision,
                    groups = revision.parseOperationItems(serverTime, sourceRevision, "groups"),
                    notices = revision.parseOperationItems(serverTime, sourceRevision, "notices"),
                    promotions = revision.parseOperationItems(serverTime, sourceRevision, "promotions"),
                    apps = revision.parseOperationItems(serverTime, sourceRevision, "apps")
                )
                // The time fields are set only after the snapshot is built, so a parse failure
                // never leaves fresh timestamps on stale data.
                serverTimeBase = serverTime
                fetchedAtMs = clock()
                getFilteredSnapshot()
            }
        } catch (error: Exception) {
            // The cache is dropped and the error still reaches the caller.
            clearState()
            throw error
        }
    }

    suspend fun trackEvent(eventName: String, item: AdItem, surface: String) {
        if (!hasNetworkConsent()) return
        // Consent is checked first, so without it even an unknown event name returns silently
        // instead of throwing.
        require(eventName in setOf("exposure", "click", "open_failed"))
        AdsApiClient.getInstance(context).postEvent(JSONObject()
            .put("id", UUID.randomUUID().toString())
            .put("name", "operations_$eventName")
            .put("ts", Instant.now().toString())
            .put("props", JSONObject()
                .put("content_id", item.id.take(128))
                .put("surface", surface.take(64))))
    }

    companion object {
        @Volatile
        private var instance: OperationsManager? = null

        /**
         * Double-checked locking on the volatile field creates at most one instance, even under
         * concurrent first calls.
         */
        fun getInstance(context: Context): OperationsManager = instance ?: synchronized(this) {
            instance ?: OperationsManager(context).also { instance = it }
        }
    }
}
