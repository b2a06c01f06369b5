/*
 * Presents the keys of an EntryTable as a Set backed by it: lookups, removals and clear act on the
 * table, while adds throw UnsupportedOperationException. Size is the table's count and iteration
 * is an IndexedIterator with mode 0 over the same table, so any change made through the view or
 * the table shows in both.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySetView implements Set {
    public final EntryTable backing;

    public MapKeySetView(EntryTable entryTable) {
        this.backing = entryTable;
    }

    /**
     * A key alone carries no value, so the view cannot add entries.
     */
    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * Clears the whole table, so values go along with their keys.
     */
    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backing.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.backing.containsAllKeys(collection);
    }

    /**
     * Follows the Set contract: equal when the other set has the same size and every one of its
     * elements is a key here.
     */
    @Override
    public final boolean equals(Object obj) {
        EntryTable entryTable = this.backing;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                // A NullPointerException or ClassCastException from the other set or the lookup
                // means not equal instead of an error.
                if (entryTable.count != set.size()) {
                    return false;
                }
                if (entryTable.containsAllKeys(set)) {
                    return true;
                }
                return false;
            } catch (NullPointerException unused) {
                return false;
            } catch (ClassCastException unused2) {
                return false;
            }
        }
        return false;
    }

    /**
     * Sums key hash codes with null counting as 0, as Set requires so equal sets agree; keys "a"
     * (97) and null give 97, and overflow simply wraps.
     */
    @Override
    public final int hashCode() {
        EntryMap entryMap = this.backing;
        int i = 0;
        // Walks from the last index down; order does not affect a sum.
        for (int i2 = entryMap.count - 1; i2 >= 0; i2--) {
            Object f = entryMap.keyAt(i2);
            int i3;
            if (f == null) {
                i3 = 0;
            } else {
                i3 = f.hashCode();
            }
            i += i3;
        }
        return i;
    }

    @Override
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.backing, 0);
    }

    @Override
    public final boolean remove(Object obj) {
        EntryMap entryMap = this.backing;
        int d = entryMap.indexOfKey(obj);
        // A negative index means the key is absent, leaving the table unchanged.
        if (d >= 0) {
            entryMap.removeAt(d);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.backing.removeAllKeys(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        return this.backing.retainAllKeys(collection);
    }

    @Override
    public final int size() {
        return this.backing.count;
    }

    /**
     * Fills the given array when it is large enough, else a new one of the same component type and
     * exact size.
     */
    @Override
    public final Object[] toArray(Object[] objArr) {
        EntryMap entryMap = this.backing;
        int i = entryMap.count;
        if (objArr.length < i) {
            // E.g. 3 keys and a length-0 array give a new length-3 array of that type.
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = entryMap.keyAt(i2);
        }
        // With room to spare the slot after the last key is nulled, as Collection.toArray
        // requires; 2 keys in a length-4 array fill 0 and 1 and null index 2.
        if (objArr.length > i) {
            objArr[i] = null;
        }
        return objArr;
    }

    @Override
    public final Object[] toArray() {
        EntryMap entryMap = this.backing;
        int i = entryMap.count;
        Object[] objArr = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = entryMap.keyAt(i2);
        }
        return objArr;
    }
}
