/*
 * Wraps an iterator of map entries and returns each entry as an immutable copy, so setValue on it
 * throws. remove is refused.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator {
    public final Iterator delegate;

    public EntryIterator(Iterator it) {
        this.delegate = it;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return new AbstractMap.SimpleImmutableEntry((Map.Entry) this.delegate.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
