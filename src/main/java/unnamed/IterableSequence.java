package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * A sequence over a source: kind 1 is an Iterable (asSequence).
 */
public final class IterableSequence implements Sequence {
    public final int kind;
    public final Object source;

    public IterableSequence(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return ((Iterable) this.source).iterator();
    }
}
