/*
 * Static helpers over Kotlin sequences: joining elements into text, mapping then filtering, taking
 * a prefix, and collecting into a list. joinToString and toList iterate the sequence fully, while
 * mapSequence and takeSequence only wrap it, so nothing runs until the result is iterated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;

public abstract class SequenceUtils {

    /**
     * Adds no prefix or suffix; the separator goes before each element but the first, so 1, 2, 3
     * with ", " gives "1, 2, 3", and an empty sequence adds no characters.
     */
    public static String joinToString(Sequence sequence, String str) {
        try {
            sequence.getClass();
            StringBuilder builder = new StringBuilder();
            ((StringBuilder) builder).append((CharSequence) "");
            int i = 0;
            Iterator it = sequence.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                i++;
                // i counts elements seen, so it is 1 only for the first one.
                if (i > 1) {
                    ((StringBuilder) builder).append((CharSequence) str);
                }
                builder.append(obj);
            }
            ((StringBuilder) builder).append((CharSequence) "");
            String sb = builder.toString();
            return sb;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Maps each element lazily, then keeps only the mapped elements for which SwitchFunction(6)
     * yields false.
     */
    public static FilteringSequence mapSequence(Sequence sequence, Function1 transform) {
        TransformingSequence t = new TransformingSequence(sequence, transform);

        return new FilteringSequence(t, false, new SwitchFunction(6));
    }

    /**
     * A negative count fails through ArgumentErrors, and zero returns the shared
     * SequencesKt.emptySequence(). A TakeSequenceBase handles its own take; any other sequence is
     * wrapped.
     */
    public static Sequence takeSequence(Sequence sequence, int i) {
        if (i >= 0) {
            if (i == 0) {
                return SequencesKt.emptySequence();
            }
            if (sequence instanceof DropTakeSequence) {
                return ((DropTakeSequence) sequence).take(i);
            }
            return new TakeDropSequence(sequence, i, 1);
        }
        Checks.require(StringFormat.concat(i, "Requested element count ", " is less than zero."));
        return null;
    }

    /**
     * Returns the shared empty list for no elements and a single-element list for one, allocating
     * an ArrayList only from two elements on; the first two results are read-only.
     */
    public static List toList(Sequence sequence) {
        sequence.getClass();
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    /**
     * The cast to T erases to Throwable, so checked exceptions escape without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
