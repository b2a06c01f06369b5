/*
 * Collects the upstream flow through a jc0 collector that gets this flow, a fresh result holder
 * and the downstream collector.
 */
package unnamed;

public final class CollectOnceFlow implements in0 {
    public final in0 upstream;

    public CollectOnceFlow(in0 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object a(kn0 collector, e30 continuation) {
        final ResultHolder collected = new ResultHolder();
        collected.a = r93.g;
        final jc0 core = new jc0(this, collected, collector);
        final Object object = this.upstream.a(core, continuation);
        // The suspension marker is passed back unchanged so the caller suspends; otherwise
        // collection has finished and ky2.a is the completion value.
        if (object == f40.COROUTINE_SUSPENDED) {
            return object;
        } else {
            return ky2.a;
        }
    }
}
