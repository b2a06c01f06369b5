package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtils extends AnimatorActionBase {

    /**
     * Puts str between elements, with no prefix or suffix; an empty sequence gives "". For
     * example, 1, 2, 3 with ", " gives "1, 2, 3".
     */
    public static String joinToString(xc2 sequence, String str) {
        try {
            sequence.getClass();
            StringBuilder builder = new StringBuilder();
            ((StringBuilder) builder).append((CharSequence) "");
            int i = 0;
            Iterator it = sequence.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                i++;
                if (i > 1) {
                    ((StringBuilder) builder).append((CharSequence) str);
                }
                BitIndexes.appendElement(builder, obj, null);
            }
            ((StringBuilder) builder).append((CharSequence) "");
            String sb = builder.toString();
            return sb;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static sm0 mapSequence(xc2 sequence, Transform transform) {
        pu2 t = new pu2(sequence, transform);

        return new sm0(t, false, new SwitchFunction(6));
    }

    /**
     * A negative count fails through ArgumentErrors, and zero returns the shared yg0.a. A
     * TakeSequenceBase handles its own take; any other sequence is wrapped.
     */
    public static xc2 takeSequence(xc2 sequence, int i) {
        if (i >= 0) {
            if (i == 0) {
                return yg0.a;
            }
            if (sequence instanceof TakeSequenceBase) {
                return ((TakeSequenceBase) sequence).take(i);
            }
            return new TakeDropSequence(sequence, i, 1);
        }
        ArgumentErrors.fail(StringFormat.concat(i, "Requested element count ", " is less than zero."));
        return null;
    }

    /**
     * Zero or one element returns a dedicated result, so only two or more elements allocate an
     * ArrayList.
     */
    public static List toList(xc2 sequence) {
        sequence.getClass();
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return wg0.a;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return LifecycleScopes.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    /**
     * Erasure lets any Throwable, checked or not, escape unwrapped with its original type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
