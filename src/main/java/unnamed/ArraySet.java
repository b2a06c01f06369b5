/*
 * Keeps a set in two parallel arrays: hashes holds each element's hash code in the order
 * Lookup.indexOf searches, and values holds the element at the same index. Lookup.indexOf returns
 * either the index of a match or the bitwise complement of the insertion point, so add shifts
 * later entries right to open that slot and removeAt shifts them left. Capacity grows by half when
 * full and shrinks when less than a third is used. Each mutator records size first and throws
 * ConcurrentModificationException if it changed during its own steps. Null is stored with hash 0.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set, MutableSetLike {
    /**
     * Slots below size are in use; the rest of the array is spare capacity, kept in step with
     * values.
     */
    public int[] hashes;
    public int size;
    public Object[] values;

    /**
     * A capacity of zero or less keeps the shared empty arrays, so nothing is allocated until the
     * first add.
     */
    public ArraySet(int i) {
        this.hashes = EmptyArrays.INTS;
        this.values = EmptyArrays.OBJECTS;
        if (i > 0) {
            this.hashes = new int[i];
            this.values = new Object[i];
        }
    }

    /**
     * Returns the removed element. Removing the only element calls clear, which drops the arrays
     * as well.
     */
    public final Object removeAt(int i) {
        int oldSize = this.size;
        Object[] objArr = this.values;
        Object obj = objArr[i];
        if (oldSize <= 1) {
            clear();
            return obj;
        }
        int newSize = oldSize - 1;
        int[] iArr = this.hashes;
        int capacity = 8;
        // Shrinks only when capacity exceeds 8 and fewer than a third of the slots were used. The
        // new capacity is 8, or oldSize times 1.5 once oldSize is above 8, so capacity 30 holding
        // 9 elements becomes 13.
        if (iArr.length > 8 && oldSize < iArr.length / 3) {
            // shrink the backing arrays when they are mostly empty
            if (oldSize > 8) {
                capacity = oldSize + (oldSize >> 1);
            }
            int[] iArr2 = new int[capacity];
            this.hashes = iArr2;
            this.values = new Object[capacity];
            // Copies the part before i and then the part after it into the new arrays, leaving out
            // the removed slot.
            if (i > 0) {
                SetFactory.copyInts(0, 0, iArr, iArr2, i);
                SetFactory.copyObjectsRange(objArr, this.values, 0, i, 6);
            }
            if (i < newSize) {
                SetFactory.copyInts(i, i + 1, iArr, this.hashes, oldSize);
                SetFactory.copyObjects(objArr, this.values, i, i + 1, oldSize);
            }
        } else {
            if (i < newSize) {
                SetFactory.copyInts(i, i + 1, iArr, iArr, oldSize);
                Object[] objArr2 = this.values;
                SetFactory.copyObjects(objArr2, objArr2, i, i + 1, oldSize);
            }
            // Clears the old last slot so the array keeps no second reference to the shifted
            // element.
            this.values[newSize] = null;
        }
        if (oldSize != this.size) {
            throw new ConcurrentModificationException();
        }
        this.size = newSize;
        return obj;
    }

    @Override
    public final boolean add(Object obj) {
        int i;
        int oldSize = this.size;
        int hashCode = 0;
        if (obj == null) {
            i = Lookup.indexOf(this, null, 0);
        } else {
            hashCode = obj.hashCode();
            i = Lookup.indexOf(this, obj, hashCode);
        }
        // A non-negative index means an equal element is already present, so nothing changes;
        // otherwise ~i is where the new entry goes.
        if (i >= 0) {
            return false;
        }
        int i2 = ~i;
        int[] iArr = this.hashes;
        if (oldSize >= iArr.length) {
            // Under 4 elements capacity becomes 4, from 4 to 7 it becomes 8, and from 8 on it
            // grows by half, so a full set of 8 grows to 12.
            int capacity = 8;
            if (oldSize >= 8) {
                capacity = oldSize + (oldSize >> 1);
            } else if (oldSize < 4) {
                capacity = 4;
            }
            Object[] objArr = this.values;
            int[] iArr2 = new int[capacity];
            this.hashes = iArr2;
            this.values = new Object[capacity];
            if (oldSize != this.size) {
                throw new ConcurrentModificationException();
            }
            if (iArr2.length != 0) {
                SetFactory.copyInts(0, 0, iArr, iArr2, iArr.length);
                SetFactory.copyObjectsRange(objArr, this.values, 0, objArr.length, 6);
            }
        }
        // Shifts the entries from the insertion point onward one slot right to make room.
        if (i2 < oldSize) {
            int[] iArr3 = this.hashes;
            SetFactory.copyInts(i2 + 1, i2, iArr3, iArr3, oldSize);
            Object[] objArr2 = this.values;
            SetFactory.copyObjects(objArr2, objArr2, i2 + 1, i2, oldSize);
        }
        int i3 = this.size;
        if (oldSize == i3) {
            int[] iArr4 = this.hashes;
            if (i2 < iArr4.length) {
                iArr4[i2] = hashCode;
                this.values[i2] = obj;
                this.size = i3 + 1;
                return true;
            }
        }
        throw new ConcurrentModificationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        int oldSize = this.size;
        // Grows at most once, to exactly the old size plus the incoming count, before adding;
        // duplicates then leave spare slots. Returns true if any element was new.
        int required = collection.size() + oldSize;
        int[] iArr = this.hashes;
        boolean changed = false;
        if (iArr.length < required) {
            Object[] objArr = this.values;
            int[] iArr2 = new int[required];
            this.hashes = iArr2;
            this.values = new Object[required];
            if (oldSize > 0) {
                SetFactory.copyInts(0, 0, iArr, iArr2, oldSize);
                SetFactory.copyObjectsRange(objArr, this.values, 0, this.size, 6);
            }
        }
        if (this.size != oldSize) {
            throw new ConcurrentModificationException();
        }
        for (Object obj : collection) {
            changed |= add(obj);
        }
        return changed;
    }

    @Override
    public final void clear() {
        // Releases the arrays instead of nulling the slots, so the capacity falls back to zero.
        if (this.size != 0) {
            this.hashes = EmptyArrays.INTS;
            this.values = EmptyArrays.OBJECTS;
            this.size = 0;
        }
        if (this.size != 0) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return obj == null ? Lookup.indexOf(this, null, 0) >= 0 : Lookup.indexOf(this, obj, obj.hashCode()) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any Set of the same size that holds every element counts as equal. A
        // NullPointerException or ClassCastException from the other set's contains counts as
        // unequal.
        if (obj instanceof Set) {
            if (this.size != ((Set) obj).size()) {
                return false;
            }
            try {
                int count = this.size;
                for (int i = 0; i < count; i++) {
                    Object element = this.values[i];
                    if (!((Set) obj).contains(element)) {
                        return false;
                    }
                }
                return true;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Sums the stored hash codes, with 0 for null, which is the sum Set.hashCode defines, so
        // the result agrees with other Set types.
        int[] iArr = this.hashes;
        int count = this.size;
        int i = 0;
        for (int i2 = 0; i2 < count; i2++) {
            i += iArr[i2];
        }
        return i;
    }

    @Override
    public final boolean isEmpty() {
        return size <= 0;
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this);
    }

    @Override
    public final boolean remove(Object obj) {
        int i;
        if (obj == null) {
            i = Lookup.indexOf(this, null, 0);
        } else {
            i = Lookup.indexOf(this, obj, obj.hashCode());
        }
        if (i >= 0) {
            removeAt(i);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        boolean changed = false;
        for (Object obj : collection) {
            changed |= remove(obj);
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        boolean changed = false;
        // Walks from the end so that each removeAt only shifts slots that were already checked.
        for (int i = this.size - 1; -1 < i; i--) {
            if (!CollectionUtils.contains(collection, this.values[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        int count = this.size;
        // A too-short array is replaced by a new one with the same component type; a longer one
        // gets null right after the last element.
        if (objArr.length < count) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), count);
        } else if (objArr.length > count) {
            objArr[count] = null;
        }
        SetFactory.copyObjects(this.values, objArr, 0, 0, this.size);
        return objArr;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Starts with room for about 14 characters per element.
        StringBuilder builder = new StringBuilder(this.size * 14);
        builder.append('{');
        int count = this.size;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object element = this.values[i];
            // A set that contains itself prints "(this Set)" instead of recursing.
            if (element != this) {
                builder.append(element);
            } else {
                builder.append("(this Set)");
            }
        }
        builder.append('}');
        return builder.toString();
    }

    @Override
    public final Object[] toArray() {
        // Returns a copy of the used slots only.
        return SetFactory.copyOfRange(this.values, 0, this.size);
    }
}
