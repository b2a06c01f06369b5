/*
 * One helper forwards a single value to a collector; the other drains a flow, then releases a
 * semaphore permit.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.sync.Semaphore

private class ValueEmitCoroutine(
    private val sink: FlowCollector<Any?>,
) {
    suspend fun run(value: Any?) {
        sink.emit(value)
    }
}

private class SetFetchCoroutine(
    private val source: Flow<*>,
    private val target: Semaphore,
) {
    suspend fun run() {
        // The permit is released on normal completion and on any throwable, including
        // cancellation, before rethrowing.
        try {
            source.collect()
            target.release()
        } catch (throwable: Throwable) {
            target.release()
            throw throwable
        }
    }
}
