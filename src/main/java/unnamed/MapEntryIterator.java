/*
 * Walks an ArrayMap by index and is itself both the iterator and the Map.Entry it returns, so
 * next() hands back this same object moved to the next index. entryValid gates every entry
 * accessor and remove(): next() sets it and remove() clears it, and while it is false the
 * accessors call Intrinsics.throwIllegalState instead of reading the table. A returned entry
 * cannot be kept across next() calls, because it always reads whatever index the iterator is on
 * now.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MapEntryIterator implements Iterator, Map.Entry {
    public int index;
    public int lastIndex;
    public boolean entryValid;
    public final ArrayMap table;

    public MapEntryIterator(ArrayMap table) {
        this.table = table;
        // lastIndex is set to size() - 1 here and only remove() changes it.
        this.lastIndex = table.size() - 1;
        this.index = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (this.entryValid) {
            if (o instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) o;
                if (Intrinsics.areEqual(entry.getKey(), this.table.keyAt(this.index)) && Intrinsics.areEqual(entry.getValue(), this.table.valueAt(this.index))) {
                    return true;
                }
            }
            return false;
        }
        Intrinsics.throwIllegalState("This container does not support retaining Map.Entry objects");
        return false;
    }

    @Override
    public final Object getKey() {
        if (this.entryValid) {
            return this.table.keyAt(this.index);
        }
        Intrinsics.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object getValue() {
        if (this.entryValid) {
            return this.table.valueAt(this.index);
        }
        Intrinsics.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final boolean hasNext() {
        // hasNext compares against lastIndex, not table.size(), so removals made through anything
        // other than remove() are not seen here.
        return this.index < this.lastIndex;
    }

    @Override
    public final int hashCode() {
        if (this.entryValid) {
            Object key = this.table.keyAt(this.index);
            Object value = this.table.valueAt(this.index);
            // Matches the Map.Entry hash rule: key hash XOR value hash, with a null key or value
            // counting as 0.
            return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : 0);
        }
        Intrinsics.throwIllegalState("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.index++;
            this.entryValid = true;
            return this;
        }
        Checks.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        if (this.entryValid) {
            // Stepping index and lastIndex back keeps the following next() on the element that
            // shifted into the removed slot; for example, with size 3, removing at index 1 leaves
            // index 0 and lastIndex 1, so next() then visits what was index 2.
            this.table.removeAt(this.index);
            this.index--;
            this.lastIndex--;
            this.entryValid = false;
            return;
        }
        throw new IllegalStateException();
    }

    @Override
    public final Object setValue(Object value) {
        if (this.entryValid) {
            return this.table.setValueAt(this.index, value);
        }
        Intrinsics.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final String toString() {
        // Goes through getKey() and getValue(), so it hits the same illegal-state call when no
        // entry is current.
        return getKey() + "=" + getValue();
    }
}
