/*
 * Wraps a source flow so that collecting it hands the downstream collector, transform and action
 * to a TransformCollector and collects the source into that wrapper.
 */
package unnamed;

public final class TransformingFlow implements in0 {
    public final in0 source;
    public final Transform transform;
    public final SuspendFunction3 action;

    @Override
    public final Object a(kn0 flowCollector, e30 continuation) {
        final TransformCollector wrapper = new TransformCollector(flowCollector, this.transform, this.action);
        final Object collect = this.source.a(wrapper, continuation);
        // The suspension marker is passed back so the caller suspends; any other outcome is
        // replaced by ky2.a.
        return (collect == f40.COROUTINE_SUSPENDED) ? collect : ky2.a;
    }

    public TransformingFlow(final in0 source, final Transform transform, final SuspendFunction3 action) {
        super();
        this.source = source;
        this.transform = transform;
        this.action = action;
    }
}
