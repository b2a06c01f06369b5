/*
 * Talks to the app's backend over HTTP. The constructor fixes an ordered list of checked base
 * URLs, a device ID kept in shared preferences, and an OkHttpClient with retries and redirects
 * turned off. Each endpoint method builds its JSON body or query map and hands it to request().
 * request() tries the base URLs in order and moves on after an IOException or a status in
 * retryableCodes. It stops at the first other response, stores successful cacheable results in
 * cache, and falls back to that cache when every base URL fails.
 */
package unnamed

import android.content.Context
import android.os.Build
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class AdsApiClient(context: Context) {
    val baseUrls: List<HttpUrl>
    val deviceId: String
    val platform = "xiaohuojian-android"
    /**
     * Keyed by "method path" only, so "GET /notices" holds one entry whatever query parameters
     * were sent; entries are replaced on each success and never expire.
     */
    val cache = ConcurrentHashMap<String, NodeResponse>()
    val httpClient: OkHttpClient
    /** Path prefix of the node API under each base URL; part of every signed node request. */
    val basePath = "/api/client/v1"
    /** Set while the backend reports node discovery as being switched off. */
    @Volatile var observabilityEnabled = false

    init {
        // The system property rocket.backend.url points the app at another backend (a local stand-in).
        val envHost = System.getProperty("rocket.backend.url") ?: "https://primary.example"
        val defaultBaseUrl = if (envHost.trimEnd('/') == "https://primary.example") {
            listOf("https://mirror.example")
        } else {
            emptyList()
        }
        val affinity = context.applicationContext.getSharedPreferences("xiaohuojian_backend", Context.MODE_PRIVATE)
        // Read-or-create under the companion lock, so clients built at the same time in one
        // process end up with one stored ID; commit() writes synchronously and check() throws
        // IllegalStateException if the write fails.
        deviceId = synchronized(lock) {
            val value = affinity.getString("device_id", null) ?: UUID.randomUUID().toString().also {
                check(affinity.edit().putString("device_id", it).commit())
            }
            value
        }
        // At most three distinct base URLs, the primary one first
        val orderedUrls = (listOf(envHost) + defaultBaseUrl).distinct().take(3)
        baseUrls = orderedUrls.map { rawUrl ->
            val requestTarget = rawUrl.trimEnd('/').toHttpUrl()
            require(requestTarget.username.isEmpty() && requestTarget.password.isEmpty() && requestTarget.query == null && requestTarget.fragment == null)
            require(requestTarget.encodedPath == "/")
            // Plain HTTP is only accepted for local development hosts
            require(requestTarget.isHttps || requestTarget.host in setOf("localhost", "127.0.0.1", "::1", "10.0.2.2"))
            requestTarget
        }
        // With OkHttp's own retries and redirects off, failover is decided only in request(); a
        // 3xx reply is neither retryable nor successful, so it ends in an IOException.
        httpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(35, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
    }

    suspend fun bootstrap(launchCompleted: Boolean): JSONObject {
        // The 16 random bytes become a 32-character lowercase hex X-Request-ID; since replay is
        // allowed, a network failure resends the same body and ID to the next base URL.
        val requestId = ByteArray(16)
        CryptoHelper.random.nextBytes(requestId)
        return request(
            method = "POST",
            path = "/bootstrap",
            body = JSONObject()
                .put("device", deviceInfo())
                .put("launch", launchCompleted)
                .toString(),
            allowProductionReplay = true,
            headers = mapOf("X-Request-ID" to requestId.joinToString("") { "%02x".format(it) })
        ).body
    }

    /**
     * Brand and model are cut to 64 characters and the locale tag to 16; a device reporting no ABI
     * sends an empty string.
     */
    fun deviceInfo(): JSONObject {
        val arch = Build.SUPPORTED_ABIS.firstOrNull()
        return JSONObject()
            .put("device_id", deviceId)
            .put("channel", "default")
            .put("version_code", 41)
            .put("version_name", "1.0.36")
            .put("sdk_int", Build.VERSION.SDK_INT)
            .put("abi", arch ?: "")
            .put("brand", Build.BRAND.take(64))
            .put("model", Build.MODEL.take(64))
            .put("locale", Locale.getDefault().toLanguageTag().take(16))
    }

    suspend fun fetchNotices(): List<AdItem> {
        val quest = mapOf(
            "device_id" to deviceId,
            "channel" to "default",
            "version_code" to "41",
            "sdk_int" to Build.VERSION.SDK_INT.toString(),
            "abi" to (Build.SUPPORTED_ABIS.firstOrNull() ?: "")
        )
        // Cacheable, so when every base URL fails the last successful notices response is returned
        // instead of an error; getJSONArray throws JSONException if "items" is missing.
        val response = request("GET", "/notices", null, false, params = quest, cacheable = true).body
        val notifications = response.getJSONArray("items")
        // Each item is read as an operations notice, the type the line list shows.
        return JSONObject().put("notices", notifications).parseOperationItems(System.currentTimeMillis(), response.optString("revision"), "notices")
    }

    suspend fun postEvent(event: JSONObject): JSONObject = request(
        method = "POST",
        path = "/events",
        body = JSONObject().put("device", deviceInfo()).put("events", JSONArray().put(event)).toString(),
        allowProductionReplay = true
    ).body

    suspend fun fetchOperations(): JSONObject {
        val queryParams = mapOf(
            "device_id" to deviceId,
            "channel" to "default",
            "version_code" to "41",
            "sdk_int" to Build.VERSION.SDK_INT.toString(),
            "abi" to (Build.SUPPORTED_ABIS.firstOrNull() ?: "")
        )
        // Not cacheable, so this throws when every base URL fails.
        return request("GET", "/operations", null, false, params = queryParams).body
    }

    suspend fun postAdEvents(events: JSONArray): JSONObject {
        // Checks run before any network call: zero or more than 100 events, or an event without a
        // non-blank id, throws IllegalArgumentException, and an element that is not an object
        // makes getJSONObject throw JSONException.
        require(events.length() in 1..100)
        repeat(events.length()) { require(!events.getJSONObject(it).optString("id").isBlank()) }
        return request(
            method = "POST",
            path = "/ads/events",
            body = JSONObject().put("device", deviceInfo()).put("events", events).toString(),
            allowProductionReplay = true
        ).body
    }

    /**
     * Runs on Dispatchers.IO; timeoutMs bounds each whole call to one base URL, so total time
     * grows with the number of URLs tried.
     */
    suspend fun request(
        method: String,
        path: String,
        body: String? = null,
        allowProductionReplay: Boolean = false,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        cacheable: Boolean = false,
        timeoutMs: Long = 35_000L,
        parse: (String) -> JSONObject = { JSONObject(it) }
    ): NodeResponse = withContext(Dispatchers.IO) {
        val cacheKey = "$method $path"
        var lastError: Exception = IOException("No base URL available")
        // Try the base URLs in order, moving on after network failures and retryable status codes
        for (baseUrl in baseUrls) {
            // addPathSegments splits on '/', so "/ads/events" becomes the segments ads and events
            // under the base URL.
            val urlBuilder = baseUrl.newBuilder().addPathSegments(path.trimStart('/'))
            params.forEach { (name, value) -> urlBuilder.addQueryParameter(name, value) }
            val requestBuilder = Request.Builder()
                .url(urlBuilder.build())
                .method(method, body?.toRequestBody(jsonMediaType))
            headers.forEach { (name, value) -> requestBuilder.header(name, value) }
            val call = httpClient.newCall(requestBuilder.build())
            call.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS)
            val response = try {
                call.execute()
            } catch (e: IOException) {
                lastError = e
                // Requests with side effects are only sent again when that is allowed
                if (method != "GET" && !allowProductionReplay) throw e
                continue
            }
            response.use {
                // Retryable statuses move on for every method, whatever allowProductionReplay
                // says.
                if (it.code in retryableCodes) {
                    lastError = IOException("HTTP ${it.code}")
                } else {
                    // Any other failure, such as 404 or 501, is thrown at once without trying the
                    // remaining URLs or the cache.
                    if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                    // An empty or non-JSON body makes the default parser throw JSONException,
                    // which is not caught here.
                    val result = NodeResponse(parse(it.body?.string().orEmpty()))
                    if (cacheable) cache[cacheKey] = result
                    return@withContext result
                }
            }
        }
        // Reached only when every base URL failed with an IOException or a retryable status; the
        // cached value has no age check.
        if (cacheable) cache[cacheKey]?.let { return@withContext it }
        throw lastError
    }

    companion object {
        @Volatile @JvmField var instance: AdsApiClient? = null
        @JvmField val pool = SharedPool(4)
        /**
         * Guards device ID creation across every client in the process.
         */
        val lock = Any()
        val jsonMediaType = "application/json; charset=utf-8".toMediaType()
        val retryableCodes = setOf(500, 502, 503, 504, 520, 521, 522, 523, 524, 525, 526, 527, 530)

        /** The one client of the process. */
        @JvmStatic
        fun getInstance(context: Context): AdsApiClient = ByteStrings.DEFAULT.getAdsClient(context)
    }
}
