/*
 * Static pass-throughs that let Java code call Kotlin's collection and array functions, so results
 * and thrown exceptions follow the standard library. Only maxOrNull and merge add logic of their
 * own, and joinToString fills in defaults picked by a bit mask before delegating.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Collection helpers, handed on to the Kotlin standard library (same results as its functions of
 * the same names).
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    public static boolean contains(Iterable iterable, Object element) {
        return CollectionsKt.contains(iterable, element);
    }

    public static boolean contains(Object[] array, Object element) {
        return ArraysKt.contains(array, element);
    }

    public static List filterNotNull(Iterable iterable) {
        return CollectionsKt.filterNotNull(iterable);
    }

    public static List filterNotNull(Object[] array) {
        return ArraysKt.filterNotNull(array);
    }

    public static Object firstOrNull(Iterable iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    public static Object firstOrNull(Object[] array) {
        return ArraysKt.firstOrNull(array);
    }

    public static Object getOrNull(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Object getOrNull(Object[] array, int index) {
        return ArraysKt.getOrNull(array, index);
    }

    /**
     * last throws NoSuchElementException on an empty list, whereas lastOrNull returns null.
     */
    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    public static Object lastOrNull(List list) {
        return CollectionsKt.lastOrNull(list);
    }

    /**
     * single throws when the iterable is empty or holds more than one element.
     */
    public static Object single(Iterable iterable) {
        return CollectionsKt.single(iterable);
    }

    /** The largest element, or null when there is none. */
    public static Comparable maxOrNull(Iterable iterable) {
        // Starts at null, so an empty iterable yields null.
        Comparable max = null;
        for (Object element : iterable) {
            // A tie compares as 0 and does not replace, so the first of equal maxima is kept: for
            // [3, 7, 7, 2] the first 7 wins. A null first element is replaced by the next one,
            // while a later null is passed to compareTo.
            if (max == null || max.compareTo(element) < 0) {
                // Any element that is not Comparable fails this cast with ClassCastException.
                max = (Comparable) element;
            }
        }
        return max;
    }

    public static List sorted(Iterable iterable) {
        return CollectionsKt.sorted(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /**
     * take throws IllegalArgumentException for a negative count, and a count beyond the size
     * returns every element.
     */
    public static List take(Iterable iterable, int count) {
        return CollectionsKt.take(iterable, count);
    }

    /**
     * distinct keeps the first occurrence of each element, in iteration order.
     */
    public static List distinct(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    public static List plus(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }

    public static HashSet toHashSet(Iterable iterable) {
        return CollectionsKt.toHashSet(iterable);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }

    public static List toMutableList(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /**
     * joinToString with Kotlin's defaults where mask says so: bit 1 separator (", "), bit 2
     * prefix, bit 4 postfix, bit 32 transform.
     */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Function1 transform, int mask) {
        // Each set bit means the caller left that argument out, so whatever was passed is
        // overwritten: with mask 7 and ["a", "b"] the result is "a, b" regardless of the
        // separator, prefix and postfix given.
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        // The limit of -1 means no limit, so the "..." truncation marker is never appended. A null
        // transform appends each element's own string form.
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }

    /** A new list holding first's elements followed by second's (kotlin.collections.plus). */
    public static java.util.ArrayList merge(Collection first, Iterable second) {
        // The result of plus is copied into a new ArrayList, so the caller gets its own mutable
        // list.
        return new java.util.ArrayList(CollectionsKt.plus(first, second));
    }
}
