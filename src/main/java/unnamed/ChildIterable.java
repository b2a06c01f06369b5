package unnamed;

import java.util.Iterator;

public final class ChildIterable implements Iterable, IteratorMarker {
    public final NodeSource source;
    public ChildIterable(NodeSource nodes) {
        source = nodes;
    }
    @Override
    public final Iterator iterator() {
        return new RegexMatchIterator(source);
    }
}
