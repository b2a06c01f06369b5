/*
 * Keeps CacheEntry objects in a HashMap by key and removes the map entry alongside each base-class
 * removal.
 */
package unnamed;

import java.util.HashMap;

public final class EntryCache extends CacheBase {
    public final HashMap cache;

    public EntryCache() {
        this.cache = new HashMap();
    }

    @Override
    public final CacheEntry lookup(Object key) {
        return (CacheEntry) this.cache.get(key);
    }

    @Override
    public final Object removeEntry(Object key) {
        // Callers get the base class's result; the map entry is removed after it.
        Object removed = super.removeEntry(key);
        this.cache.remove(key);
        return removed;
    }
}
