package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FirstMismatchLambda : suspend (FlowCollector<Key>, Array<Key>) -> Unit {
    // Emits the first value that differs from the default, or the default when all match it.
    override suspend fun invoke(collector: FlowCollector<Key>, values: Array<Key>) {
        // An empty array also yields DefaultKey.
        collector.emit(values.firstOrNull { it != DefaultKey } ?: DefaultKey)
    }
}
