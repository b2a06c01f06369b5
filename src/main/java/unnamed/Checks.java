package unnamed;

import java.util.NoSuchElementException;

/** Failed checks that end the current call. */
public final class Checks {
    private Checks() {
    }

    /** A when/switch branch that cannot be reached. */
    public static void unreachable() {
        throw new kotlin.NoWhenBranchMatchedException();
    }


    /** A failed check(...). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed require(...). */
    public static void require(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Rethrows the failure a coroutine step resumed with (kotlin.ResultKt.throwOnFailure). */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** Range check of a sub-list (kotlin.collections.AbstractList's internal checkRangeIndexes). */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        kotlin.collections.AbstractList.Companion.checkRangeIndexes$kotlin_stdlib(fromIndex, toIndex, size);
    }

    /** Called by next() when the iterator has no element left. */
    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    /** A binding's root view was null; name is the parameter. */
    public static void throwNullPointer(String name) {
        throw new NullPointerException(name);
    }
}
