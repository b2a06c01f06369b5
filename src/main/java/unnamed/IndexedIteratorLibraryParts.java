package unnamed;

/**
 * Copies of library internals that stood in IndexedIterator: kind -1, androidx.collection's
 * index-based iterator over the keys or values of an EntryTable (a SimpleArrayMap copy that exists
 * nowhere in the app) or over an ArraySet copy (which needs ArraySet's private hash lookup). No app
 * path builds this kind, so this file is kept out of the build (left out); it holds those lines
 * unchanged, moved from IndexedIterator.
 */
final class IndexedIteratorLibraryParts {
    public Object source;
    public int index;
    public final int kind;
    public boolean canRemove;
    public int size;
    public int mode;

    public IndexedIterator(final int size) {
        this.kind = -1;
        this.size = size;
    }

    public IndexedIterator(EntryTable entryTable, int mode) {
        this(entryTable.size);
        this.mode = mode;
        source = entryTable;
    }

    public IndexedIterator(ArraySet set) {
        this(set.size);
        mode = 2;
        source = set;
    }

    public final boolean hasNext() {
        switch (kind) {
            case -1:
                return this.index < this.size;
        }
    }

    public final Object next() {
        switch (kind) {
            case -1: {
                if (this.hasNext()) {
                    final int index = this.index;
                    Object value;
                    switch (this.mode) {
                        case 0: value = ((EntryTable) this.source).keyAt(index); break;
                        case 1: value = ((EntryTable) this.source).valueAt(index); break;
                        default: value = ((ArraySet) this.source).values[index];
                    }
                    ++this.index;
                    this.canRemove = true;
                    return value;
                }
                Checks.throwNoSuchElement();
                return null;
            }
        }
    }

    public final void remove() {
        switch (kind) {
            case -1:
                if (this.canRemove) {
                    // Steps the index back, so next() returns the element that shifted into the
                    // removed slot. The size shrinks to match.
                    final int n = this.index - 1;
                    this.index = n;
                    switch (this.mode) {
                        case 0: ((EntryTable) this.source).removeAt(n); break;
                        case 1: ((EntryTable) this.source).removeAt(n); break;
                        default: ((ArraySet) this.source).removeAt(n);
                    }
                    --this.size;
                    // Allows only one removal per next() call.
                    this.canRemove = false;
                    return;
                }
                Checks.fail("Call next() before removing an element.");
                return;
        }
    }
}
