/*
 * Set view over a FlatBufferTable: kind 0 presents entries, any other kind presents keys. Reads
 * and removals go to the table, and adding through the view always throws. Each removal path calls
 * checkMutable on the table first. Both kinds share size, clear and isEmpty, and differ in
 * contains, containsAll, iterator and remove.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class TableSetView extends BaseMutableSet {
    public final int kind;
    public final FlatBufferTable map;

    public TableSetView(final FlatBufferTable map, final int kind) {
        super(0);
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final int getSize() {
        // Both kinds report the table's count, since the table holds one entry per key.
        int size;
        switch (this.kind) {
            case 0: {
                size = this.map.count;
                break;
            }
            default: {
                size = this.map.count;
            }
        }

        return size;
    }
    
    @Override
    public final boolean add(Object element) {
        // Adding through the view is unsupported for either kind.
        switch (this.kind) {
            case 0: {
                throw new UnsupportedOperationException();
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
    
    @Override
    public final boolean addAll(Collection elements) {
        switch (this.kind) {
            case 0: {
                throw new UnsupportedOperationException();
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0: {
                // Clearing the view empties the backing table for both kinds.
                this.map.clear();
                break;
            }
            default: {
                this.map.clear();
                break;
            }
        }

    }

    @Override
    public final boolean contains(Object element) {
        switch (this.kind) {
            case 0: {
                boolean found = false;
                // An entry counts as present only if its key is in the table and the stored value
                // passes cb3.c against the entry's value; a non-entry always gives false.
                if (element instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) element;
                    int index = this.map.indexOfKey(entry.getKey());
                    if (index >= 0) {
                        Object[] values = this.map.valuesArray;
                        found = cb3.c(values[index], entry.getValue());
                    }
                }

                return found;
            }
            default: {
                // The key view asks the table directly whether the element is a key.
                return this.map.containsKey(element);
            }
        }
    }

    @Override
    public boolean containsAll(Collection elements) {
        switch (this.kind) {
            case 0: {
                // The entry view delegates bulk checks to the table; the key view uses the
                // inherited containsAll.
                return this.map.containsAllEntries(elements);
            }
            default: {
                return super.containsAll(elements);
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0: {
                return this.map.isEmpty();
            }
            default: {
                return this.map.isEmpty();
            }
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0: {
                // The TableIterator mode follows the view kind: 0 for entries, 1 for keys.
                return new TableIterator(this.map, 0);
            }
            default: {
                return new TableIterator(this.map, 1);
            }
        }
    }

    @Override
    public final boolean remove(Object element) {
        int index;
        switch (this.kind) {
            case 0: {
                if (!(element instanceof Map.Entry)) {
                    return false;
                }

                FlatBufferTable table = this.map;
                Map.Entry entry = (Map.Entry) element;
                // checkMutable runs before the lookup, so its check applies even when nothing
                // would be removed.
                table.checkMutable();
                index = table.indexOfKey(entry.getKey());
                if (index < 0) {
                    return false;
                }

                Object[] values = table.valuesArray;
                // A matching key with a different value leaves the table unchanged and returns
                // false.
                if (!cb3.c(values[index], entry.getValue())) {
                    return false;
                }

                table.removeAt(index);
                return true;
            }
            default: {
                FlatBufferTable table = this.map;
                table.checkMutable();
                // The key view removes by key alone, whatever the value.
                index = table.indexOfKey(element);
                if (index < 0) {
                    return false;
                } else {
                    table.removeAt(index);
                    return true;
                }
            }
        }
    }

    @Override
    public final boolean removeAll(Collection elements) {
        switch (this.kind) {
            case 0: {
                FlatBufferTable table = this.map;
                // checkMutable runs once before the inherited bulk removal.
                table.checkMutable();
                return super.removeAll(elements);
            }
            default: {
                FlatBufferTable table = this.map;
                table.checkMutable();
                return super.removeAll(elements);
            }
        }
    }

    @Override
    public final boolean retainAll(Collection elements) {
        switch (this.kind) {
            case 0: {
                FlatBufferTable table = this.map;
                // checkMutable runs once before the inherited bulk retain.
                table.checkMutable();
                return super.retainAll(elements);
            }
            default: {
                FlatBufferTable table = this.map;
                table.checkMutable();
                return super.retainAll(elements);
            }
        }
    }
}
