package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach

/**
 * Flow over [upstream]. In mode 0 the upstream is collected again after a failure for as long as
 * [block] agrees to retry; in any other mode the upstream is collected through a collector that applies [block].
 */
class RetryFlow<T>(
    val upstream: Flow<T>,
    val block: Function<*>,
    val mode: Int
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val predicate = block as suspend FlowCollector<T>.(Throwable, Long) -> Boolean
                // attempt counts failed collections, so the predicate sees 0 on the first failure.
                var attempt = 0L
                while (true) {
                    var cause: Throwable? = null
                    // Only failures of the upstream are caught; failures of the collector propagate
                    upstream.catch { cause = it }.collect(collector)
                    // Completion without an upstream failure ends the loop.
                    val failure = cause ?: return
                    if (!collector.predicate(failure, attempt)) {
                        throw failure
                    }
                    attempt++
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                upstream.onEach(block as suspend (T) -> Unit).collect(collector)
            }
        }
    }
}
