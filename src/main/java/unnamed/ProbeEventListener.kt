package unnamed

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response

/**
 * Follows one web check call: when it started, the HTTP status once headers came back and the
 * stage it reached, so a call cut off by the time budget still reports how far it got.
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

  override fun responseHeadersEnd(call: Call, response: Response) {
    statusCode = response.code
    stage = State.RESPONSE_BODY
  }

  override fun responseBodyEnd(call: Call, byteCount: Long) {
    stage = State.COMPLETE
  }

  /** Body bytes read so far, kept by a response callback that reads the body itself (ResponseFetcher). */
  @JvmField @Volatile var bytesRead: Int = 0

  /** Sets the stage reached, for a response callback that follows the body itself (ResponseFetcher). */
  fun setStage(value: State) {
    stage = value
  }
}
