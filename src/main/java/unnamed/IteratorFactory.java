/*
 * Presents one of several source types as a Kotlin Sequence; kind decides how iterator() reads
 * source: 0 an object array, 1 an Iterable, 2 the lines of a BufferedReader, 3 a Function2 given
 * to SequencesKt.iterator, 4 an Iterator as is, 5 a Long in SingleValueIterator, any other kind a
 * CharSequence's characters.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.Iterator;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class IteratorFactory implements Sequence {
    public final int kind;
    public final Object source;

    @Override
    public Iterator iterator() {
        int i = this.kind;
        Object source = this.source;
        switch (i) {

            case 0: {
                Object[] array = (Object[]) source;
                return ArrayIteratorKt.iterator(array);
            }

            case 1: {
                return ((Iterable) source).iterator();
            }

            case 2: {
                return TextStreamsKt.lineSequence((BufferedReader) source).iterator();
            }

            case 3: {
                Function2 function = (Function2) source;
                return SequencesKt.iterator(function);
            }

            case 4: {
                // The same iterator is returned on every call, so a second traversal resumes where
                // the first stopped.
                return (Iterator) source;
            }

            case 5: {
                return new SingleValueIterator((Long) source);
            }

            default: {
                return StringsKt.iterator((CharSequence) source);
            }
        }
    }

    public IteratorFactory(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }
}
