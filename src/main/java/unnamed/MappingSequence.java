/*
 * Applies transform lazily to each element of a Kotlin sequence, delegating to SequencesKt.map and
 * building a fresh mapped sequence on every iterator() call.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * A sequence with each element mapped by transform.
 */
public final class MappingSequence implements Sequence {
    public final Sequence source;
    public final Function1 transform;

    public MappingSequence(Sequence source, Function1 transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public Iterator iterator() {
        // Nothing is cached, so each new iterator runs transform again on every element it yields.
        return SequencesKt.map(this.source, this.transform).iterator();
    }
}
