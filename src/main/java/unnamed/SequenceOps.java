package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Sequence operations, handed on to the Kotlin standard library.
 */
public final class SequenceOps {
    private SequenceOps() {
    }

    /** The elements of sequence for which predicate is true. */
    public static FilteringSequence filter(Sequence sequence, Function1 predicate) {
        return new FilteringSequence(sequence, true, predicate);
    }

    public static List toList(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}
