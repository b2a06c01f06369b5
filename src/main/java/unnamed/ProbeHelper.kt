package unnamed

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Sends the check page request through the given client and waits for ResponseFetcher, the call's
 * callback, to judge the answer; the call is cancelled if the wait is.
 */
class ProbeHelper {
  suspend fun fetch(client: OkHttpClient?, target: ProbeTarget, listener: ProbeEventListener): FetchResult {
    if (client == null) return FetchResult("Google", null, 0, ProxyErrorType.LOCAL_PROXY, null, null)
    val clock = ClickCallback { System.nanoTime() }
    return suspendCancellableCoroutine { continuation ->
      val call = client.newCall(Request.Builder().url(target.url).build())
      continuation.invokeOnCancellation { call.cancel() }
      call.enqueue(ResponseFetcher(continuation, target, listener, clock, System.nanoTime()))
    }
  }
}
