/*
 * Keeps the given list with a HashSet built from it for membership tests, an empty deque and a
 * settable title; a null list fails at items.getClass().
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;

public final class ItemSet {
    public final ArrayDeque cache;
    public final HashSet itemSet;
    public final List items;
    public String title;

    public ItemSet(List items) {
        items.getClass();
        this.items = items;
        this.itemSet = CollectionsKt.toHashSet(items);
        this.cache = new ArrayDeque();
    }
}
