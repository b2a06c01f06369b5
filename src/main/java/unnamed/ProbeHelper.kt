package unnamed

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the check page once through the given client and judges the answer: status 200, not
 * HTML, at most 8192 bytes read, and a body that reads as a robots file.
 */
class ProbeHelper {
  suspend fun fetch(client: OkHttpClient?, target: ProbeTarget, listener: ProbeEventListener): FetchResult {
    if (client == null) return FetchResult(target.name, null, 0, ProxyErrorType.LOCAL_PROXY, null, null)
    return runInterruptible(Dispatchers.IO) {
      val startedAt = System.nanoTime()
      var read = 0
      try {
        client.newCall(Request.Builder().url(target.url).build()).execute().use { response ->
          val code = response.code
          if (code != 200) return@runInterruptible failure(target, read, ProxyErrorType.HTTP_STATUS, code, listener)
          val type = response.body?.contentType()
          if (type != null && type.subtype.contains("html", ignoreCase = true)) {
            return@runInterruptible failure(target, read, ProxyErrorType.UNEXPECTED_BODY, code, listener)
          }
          val buffer = ByteArray(8192)
          val input = response.body?.byteStream()
          while (input != null && read < buffer.size) {
            val n = input.read(buffer, read, buffer.size - read)
            if (n < 0) break
            read += n
          }
          val text = String(buffer, 0, read, Charsets.UTF_8).trim()
          when {
            text.isEmpty() -> failure(target, read, ProxyErrorType.EMPTY_BODY, code, listener)
            !ProxyLatencyTester.htmlPattern.containsMatchIn(text) &&
              ProxyLatencyTester.userAgentPattern.containsMatchIn(text) &&
              ProxyLatencyTester.robotsRulePattern.containsMatchIn(text) -> {
              val latency = ((System.nanoTime() - startedAt) / 1_000_000L).coerceAtLeast(0L)
              FetchResult(target.name, latency, read, null, code, Metadata(State.COMPLETE))
            }
            else -> failure(target, read, ProxyErrorType.UNEXPECTED_BODY, code, listener)
          }
        }
      } catch (e: IOException) {
        FetchResult(target.name, null, read, ProxyLatencyTester.classifyError(e), listener.statusCode, listener.timings())
      }
    }
  }

  private fun failure(target: ProbeTarget, read: Int, reason: ProxyErrorType, code: Int, listener: ProbeEventListener) =
    FetchResult(target.name, null, read, reason, code, listener.timings())
}
