package unnamed;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Yields value exactly once, and null counts as a value. After that hasNext() is false and next()
 * calls Checks.throwNoSuchElement().
 */
public final class SingleValueIterator implements Iterator<Long>, KMappedMarker {
    public final Long value;
    public boolean hasNext;

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Long next() {
        if (!this.hasNext) {
            Checks.throwNoSuchElement();
            return null;
        }
        this.hasNext = false;
        return this.value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public SingleValueIterator(Long l) {
        this.value = l;
        this.hasNext = true;
    }
}
