package unnamed

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/** Collects one of several flows into a shared channel, each value tagged with the flow's index. */
class FrameItem(private val frame: SendChannel<Any?>, private val index: Int) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    frame.send(IndexedValue(index, value))
    yield()
  }
}
