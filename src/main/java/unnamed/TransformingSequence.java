/*
 * Wraps source lazily: kind 3 applies transform and drops null results, and any other kind maps
 * every element; nothing runs until iteration.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * A sequence with each element transformed: kind 0 maps, kind 3 maps and drops null results
 * (mapNotNull).
 */
public final class TransformingSequence implements Sequence {
    public final int kind;
    public final Sequence source;
    public final Function1 transform;

    public TransformingSequence(int kind, Sequence source, Function1 transform) {
        this.kind = kind;
        this.source = source;
        this.transform = transform;
    }

    @Override
    public Iterator iterator() {
        // Built afresh on each iterator call, so every pass re-reads source and re-runs transform.
        Sequence mapped = this.kind == 3
                ? SequencesKt.mapNotNull(this.source, this.transform)
                : SequencesKt.map(this.source, this.transform);
        return mapped.iterator();
    }
}
