/*
 * Sends one JSON API request to the client's base URLs in the order set by HostOrderComparator,
 * and returns the first parsed response with the host and headers used. Each attempt rebuilds its
 * headers and URL. A host that fails with a retryable status or a plain I/O error is put in the
 * shared cooldowns map for five minutes, and a success removes it. Requests other than GET fail
 * over to the next host only when retryNonGet is set. The request extension runs it inside a
 * coroutineScope.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

internal suspend fun CoroutineScope.RocketApiRequest(
    path: String,
    client: AdsApiClient,
    headers: Map<String, String>,
    headerProvider: () -> Map<String, String>,
    method: String,
    body: String?,
    retryNonGet: Boolean,
    queryParams: Map<String, String>,
    timeoutMs: Long,
    verbose: Boolean
): NodeResponse {
    // The path goes into encodedPath after a fixed prefix, so query and fragment parts must come
    // through queryParams instead.
    require(path.startsWith("/") && !path.contains('?') && !path.contains('#'))
    val baseUrls = client.baseUrls.sortedWith(HostOrderComparator(client))
    for ((index, baseUrl) in baseUrls.withIndex()) {
        val attempt = index + 1
        ensureActive()
        // Called once per host so each attempt gets fresh headers, and its entries replace
        // same-named ones from headers.
        val extraHeaders = headerProvider()
        val requestHeaders: MutableMap<String, String> = LinkedHashMap(headers)
        requestHeaders.putAll(extraHeaders)
        val url: HttpUrl = baseUrl.newBuilder()
            .encodedPath("/api/client/v1$path")
            .addQueryParameter("app_key", client.platform)
            .apply {
                for ((key, value) in queryParams) {
                    addQueryParameter(key, value)
                }
            }
            .build()

        val requestBody = body?.toRequestBody(AdsApiClient.jsonMediaType)
        val request = Request.Builder()
            .url(url)
            .header("X-App-Key", client.platform)
            .header("X-Device-Id", client.deviceId)
            .header("Accept", "application/json")
            .header("X-Ad-Policy-Version", "1")
            .apply {
                // header() replaces any earlier value, so caller headers can override the fixed
                // ones above.
                for ((key, value) in requestHeaders) {
                    header(key, value)
                }
            }
            .method(method, requestBody)
            .build()

        val requestStartedAt = System.nanoTime()
        try {
            Log.println(
                Log.INFO,
                "RocketApi",
                "request method=$method path=$path host=${baseUrl.host} attempt=$attempt"
            )
            val call = client.httpClient.newCall(request)
            call.timeout()
                .timeout(
                    timeoutMs.coerceIn(1000L, 35000L),
                    TimeUnit.MILLISECONDS
                )
            val apiCallback = ApiCallback(
                method,
                path,
                baseUrl,
                this,
                verbose
            )
            val json = suspendCancellableCoroutine<JSONObject> { continuation ->
                continuation.invokeOnCancellation { call.cancel() }
                if (continuation.isActive) {
                    call.enqueue(ContinuationCallback(continuation, apiCallback))
                }
            }
            ensureActive()
            HostOrderComparator.cooldowns.remove(baseUrl.toString())
            val elapsedMs = (System.nanoTime() - requestStartedAt) / 1_000_000L
            Log.println(
                Log.INFO,
                "RocketApi",
                "success method=$method path=$path host=${baseUrl.host} elapsed_ms=$elapsedMs"
            )
            return NodeResponse(json, baseUrl, requestHeaders)
        } catch (error: IOException) {
            // If the scope was cancelled, this throws cancellation, so an error caused by the
            // cancelled call is not counted as a host failure.
            ensureActive()
            val apiError = error as? ApiError
            // Any IOException that is not an ApiError counts as retryable, and an ApiError does
            // only if its status is in retryableCodes.
            val retryableStatus = apiError == null || apiError.status in AdsApiClient.retryableCodes
            val isMutation = method != "GET" && !retryNonGet
            // For a GET to three hosts, a retryable failure at index 0 moves on to index 1. At
            // index 2 no host is left, so it throws.
            val canFailover = !isMutation && retryableStatus && index < baseUrls.lastIndex
            val elapsedMs = (System.nanoTime() - requestStartedAt) / 1_000_000L
            Log.println(
                Log.INFO,
                "RocketApi",
                "failure method=$method path=$path host=${baseUrl.host} status=${apiError?.code ?: 0} " +
                    "type=${error::class.java.simpleName} failover=$canFailover elapsed_ms=$elapsedMs"
            )
            if (retryableStatus) {
                // Keep the failed host on a five-minute cooldown.
                HostOrderComparator.cooldowns[baseUrl.toString()] = System.currentTimeMillis() + 300000L
            }
            if (!canFailover) {
                // An ApiError is rethrown as is, and any other I/O error becomes ApiError(0,
                // "network_unavailable").
                if (apiError != null) throw error
                throw ApiError(0, "network_unavailable")
            }
        }
    }
    // Reached only when baseUrls is empty, because the last attempt either returns or throws.
    throw ApiError(0, "network_unavailable")
}

/**
 * A node API request through RocketApiRequest: the base URLs are tried with failover, and
 * headerProvider's headers (signed again for each host) override the caller's headers.
 */
internal suspend fun AdsApiClient.request(
    method: String,
    path: String,
    body: String?,
    retryNonGet: Boolean,
    queryParams: Map<String, String>?,
    headers: Map<String, String>?,
    timeoutMs: Long,
    headerProvider: () -> Map<String, String>,
): NodeResponse = coroutineScope {
    RocketApiRequest(path, this@request, headers ?: emptyMap(), headerProvider, method, body, retryNonGet, queryParams ?: emptyMap(), timeoutMs, false)
}
