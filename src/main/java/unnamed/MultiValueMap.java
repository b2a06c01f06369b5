/*
 * Keeps a list of values per key in a LinkedHashMap, so keys keep first-insert order and each
 * key's values keep add order. add, getFirst and valuesFor all pass keys through normalizeKey,
 * which returns the key unchanged here and may be overridden in a subclass. values, size and
 * iteration run across every key's list, and equality and hashing defer to the map.
 */
package unnamed;

import ezvcard.util.ListMultimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多值映射实现
 *
 */
public class MultiValueMap implements Iterable {
    public final Map map;

    public MultiValueMap() {
        this(new LinkedHashMap());
    }

    public MultiValueMap(LinkedHashMap linkedHashMap) {
        this.map = linkedHashMap;
    }

    public final Object getFirst(Serializable serializable) {
        Object normalizeKey = normalizeKey(serializable);
        List list = (List) this.map.get(normalizeKey);
        if (list == null) {
            return null;
        }
        // add creates a list only when it is about to store a value, so a list reached here holds
        // at least one element.
        return list.get(0);
    }

    public final List valuesFor(Serializable serializable) {
        Object normalizeKey = normalizeKey(serializable);
        List list = (List) this.map.get(normalizeKey);
        if (list == null) {
            list = new ArrayList(0);
        }
        return new ListMultimap(this.map).get(normalizeKey);
    }

    public final void add(Serializable serializable, Object obj) {
        Map map = this.map;
        Object normalizeKey = normalizeKey(serializable);
        List list = (List) map.get(normalizeKey);
        if (list == null) {
            list = new ArrayList();
            map.put(normalizeKey, list);
        }
        list.add(obj);
    }

    public Object normalizeKey(Object obj) {
        return obj;
    }

    public final List values() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.map.values().iterator();
        while (it.hasNext()) {
            arrayList.addAll((List) it.next());
        }
        // The result is a read-only copy, ordered by key insertion and then by add order within
        // each key.
        return Collections.unmodifiableList(arrayList);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // A subclass instance never equals a base instance, even when both hold the same keys and
        // values.
        if (getClass() != obj.getClass()) {
            return false;
        }
        return this.map.equals(((MultiValueMap) obj).map);
    }

    public int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(this.map.entrySet().iterator());
    }

    /**
     * Counts values, not keys. For example, a→[1,2] and b→[3] give 3.
     */
    public final int size() {
        int i = 0;
        for (List list : (Collection<List>) this.map.values()) {
            i += list.size();
        }
        return i;
    }

    public final String toString() {
        return this.map.toString();
    }
}
