/*
 * Wraps a RegexInput as a read-only Iterable for Kotlin; each iterator() call starts a fresh
 * RegexMatchIterator over the same source.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ChildIterable implements Iterable, KMappedMarker {
    public final RegexInput source;
    public ChildIterable(RegexInput nodes) {
        source = nodes;
    }
    @Override
    public final Iterator iterator() {
        return new RegexMatchIterator(source);
    }
}
