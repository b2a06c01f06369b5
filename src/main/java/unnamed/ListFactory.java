package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Makes lists from arrays, handed on to the Kotlin standard library.
 */
public final class ListFactory {
    private ListFactory() {
    }

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List mutableListOf(Object[] elements) {
        return CollectionsKt.mutableListOf(elements);
    }
}
