package unnamed

import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener

/**
 * Follows one web check call: when it started, the stage it reached before the response, and the
 * HTTP status, bytes read and stage that ResponseFetcher records, so a call cut off by the time
 * budget still reports how far it got.
 */
class ProbeEventListener(val target: ProbeTarget) : EventListener() {
  @Volatile private var startedAt = 0L
  @Volatile var statusCode: Int? = null
  @Volatile private var stage: State? = null

  /** Milliseconds since the call started, 0 before it did. */
  val elapsedMs: Int
    get() = if (startedAt == 0L) 0 else ((System.nanoTime() - startedAt) / 1_000_000L).toInt()

  fun timings(): Metadata = Metadata(stage)

  override fun callStart(call: Call) {
    startedAt = System.nanoTime()
  }

  override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) = setStage(State.PROXY_TUNNEL)

  override fun secureConnectStart(call: Call) = setStage(State.TLS_HANDSHAKE)

  override fun requestHeadersStart(call: Call) = setStage(State.RESPONSE_HEADERS)

  /** Body bytes read so far, kept by ResponseFetcher. */
  @JvmField @Volatile var bytesRead: Int = 0

  /** Sets the stage reached, for ResponseFetcher. */
  fun setStage(value: State) {
    stage = value
  }
}
