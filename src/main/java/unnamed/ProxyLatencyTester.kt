package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.NoRouteToHostException
import java.net.Proxy
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol

/** Probes connectivity through the local HTTP proxy and classifies network failures. */

public object ProxyLatencyTester {
  @JvmField
  val probeHelper = ProbeHelper()

  @JvmField
  val htmlPattern = Regex(
    "<\\s*(?:!doctype\\s+html|html|head|body)\\b"
  )
  @JvmField
  val userAgentPattern = Regex(
    "^\\s*user-agent\\s*:\\s*\\S+",
    setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE)
  )
  @JvmField
  val robotsRulePattern = Regex(
    "^\\s*(?:allow|disallow)\\s*:",
    setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE)
  )

  // Looks at the exception and up to seven of its causes.
  @JvmStatic
  fun classifyError(error: IOException): ProxyErrorType {
    // take(8) bounds the walk, so a cause chain that loops back on itself still ends; an
    // IOException caused by an SSLException caused by a ConnectException gives three entries.
    val chain = generateSequence<Throwable>(error) { it.cause }.take(8).toList()
    // The checks run in priority order over the whole chain, not by depth, so a ConnectException
    // wrapping a SocketTimeoutException (an InterruptedIOException) still counts as TIMEOUT.
    if (chain.any { it is InterruptedIOException }) return ProxyErrorType.TIMEOUT
    if (chain.any { it is SSLException }) return ProxyErrorType.TLS
    if (chain.any { it is UnknownHostException }) return ProxyErrorType.DNS
    if (chain.any { it is ConnectException || it is NoRouteToHostException }) return ProxyErrorType.LOCAL_PROXY
    return ProxyErrorType.NETWORK
  }

  @JvmStatic
  fun localProxyFailure(): ProxyResult =
    ProxyResult(
      results = listOf(
        FetchResult("Google", null, 0, ProxyErrorType.LOCAL_PROXY, null, null)
      )
    )

  suspend fun testProxy(
    socksPort: Int
  ): ProxyResult {
    currentCoroutineContext().ensureActive()
    if (socksPort !in 1..65535) return localProxyFailure()
    require(socksPort in 1..65535)

    // No idle connections are kept, so every probe opens a fresh connection.
    val client = OkHttpClient.Builder()
      .proxy(
        Proxy(
          Proxy.Type.HTTP,
          InetSocketAddress("127.0.0.1", socksPort)
        )
      )
      .followRedirects(false)
      .followSslRedirects(false)
      .retryOnConnectionFailure(false)
      .protocols(listOf(Protocol.HTTP_1_1))
      .connectionPool(ConnectionPool(0, 1L, TimeUnit.SECONDS))
      .connectTimeout(4L, TimeUnit.SECONDS)
      .readTimeout(9_000L, TimeUnit.MILLISECONDS)
      .writeTimeout(9_000L, TimeUnit.MILLISECONDS)
      .build()

    try {
      return probe(
        socksPort = socksPort,
        client = client,
        target = ProbeTarget,
        timeoutMs = 10_000L
      )
    } finally {
      // These run even if probe throws or the coroutine is cancelled, so the throwaway client's
      // idle connections are evicted and its dispatcher executor takes no new work.
      client.connectionPool.evictAll()
      client.dispatcher.executorService.shutdown()
    }
  }

  suspend fun probe(
    socksPort: Int,
    client: OkHttpClient?,
    target: ProbeTarget,
    timeoutMs: Long
  ): ProxyResult {
    currentCoroutineContext().ensureActive()
    if (socksPort !in 1..65535) return localProxyFailure()
    require(timeoutMs > 0L)

    val listener = ProbeEventListener(target)
    // newBuilder keeps the caller's settings and adds the listener, so the listener can report
    // elapsed time, status and timings; a null client stays null.
    val probeClient = client?.newBuilder()?.eventListener(listener)?.build()

    // A null result means the time budget ran out.
    val result = withTimeoutOrNull(timeoutMs) {
      runProbe(probeClient, target, listener)
    } ?: FetchResult(
      "Google",
      null,
      listener.elapsedMs,
      ProxyErrorType.TIMEOUT,
      listener.statusCode,
      listener.timings()
    )
    return ProxyResult(results = listOf(result))
  }

  /** One fetch of the check page through the client, as probeHelper judges it. */
  private suspend fun runProbe(client: OkHttpClient?, target: ProbeTarget, listener: ProbeEventListener): FetchResult =
    probeHelper.fetch(client, target, listener)
}
