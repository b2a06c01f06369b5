package unnamed

import kotlinx.coroutines.flow.collect

/** The collector a value is emitted to, the flow that is fetched, and the semaphore whose permit is given back. */
private typealias ValueSink = kotlinx.coroutines.flow.FlowCollector<Any?>
private typealias SetProvider = kotlinx.coroutines.flow.Flow<*>
private typealias Releasable = kotlinx.coroutines.sync.Semaphore

private class ValueEmitCoroutine(
    private val sink: ValueSink,
) {
    suspend fun run(value: Any?) {
        sink.emit(value)
    }
}

private class SetFetchCoroutine(
    private val source: SetProvider,
    private val target: Releasable,
) {
    /**
     * target is released exactly once, whether the fetch returns or throws. A throwable is
     * rethrown after the release.
     */
    suspend fun run() {
        try {
            source.collect()
            target.release()
        } catch (throwable: Throwable) {
            target.release()
            throw throwable
        }
    }
}
