package unnamed;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List helpers, handed on to the Kotlin standard library.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** A read-only list of the one element. */
    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** The list, read-only. */
    public static List asReadOnly(List list) {
        return Collections.unmodifiableList(list);
    }
}
