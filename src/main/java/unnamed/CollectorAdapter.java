/*
 * Adapts a backing stream into a shared, fusible data stream. Collection is forwarded to the
 * wrapped collector, and fusion returns the adapter itself only for a matching capacity and
 * overflow policy.
 */
package unnamed;

public final class CollectorAdapter implements SharedStream, DataStream, FusibleStream {
    public final BackingStream collector;

    @Override
    public final DataStream fuse(TaskContext context, int i, OverflowPolicy overflowPolicy) {
        // Already fused for a capacity below 2 (or the default) that drops the oldest value.
        if ((i >= 0 && i < 2) || i == -2) {
            if (overflowPolicy == OverflowPolicy.DROP_OLDEST) {
                return this;
            }
        }
        // Any other capacity or policy goes to the default fusion helper; for example, capacity 5
        // with DROP_OLDEST ends up here.
        return Checks.fuseDefault(this, context, i, overflowPolicy);
    }

    @Override
    public final Object emit(StreamCollector streamCollector, ContinuationHandle continuation) {
        this.collector.emit(streamCollector, continuation);
        // The backing emit's own result is discarded, and the caller always receives the suspended
        // marker.
        return SuspendState.COROUTINE_SUSPENDED;
    }

    public CollectorAdapter(BackingStream collector) {
        this.collector = collector;
    }
}
