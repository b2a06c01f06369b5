package unnamed;

import java.util.Iterator;

/**
 * Index-based iterator. Mode 0 yields EntryTable keys, mode 1 its values, and mode 2 reads from an
 * ff source.
 */
public final class IndexedIterator implements Iterator, IteratorMarker
{
	public int index;
    public boolean canRemove;
    /**
     * Size is captured at construction, so changes to the source made outside remove() are not
     * seen.
     */
    public int size;
    public int mode;
    public Object source;

	@Override
	public final boolean hasNext() {
		return this.index < this.size;
	}

	@Override
	public final Object next() {
		if (this.hasNext()) {
		final int index = this.index;
			Object value;
			switch (this.mode) {
				case 0:  value = ((EntryTable)this.source).keyAt(index);break;
				case 1: value = ((EntryTable)this.source).valueAt(index);break;
				default:value = ((ff)this.source).b[index];
			}
			++this.index;
			this.canRemove = true;
			return value;
				}
		Checks3.noSuchElement();
		return null;
	}
	@Override
	public final void remove() {
		if (this.canRemove) {
			// Steps the index back, so next() returns the element that shifted into the removed
			// slot. The size shrinks to match.
			final int n = this.index - 1;
			this.index = n;
			switch (this.mode) {
				case 0: ((EntryTable)this.source).removeAt(n);break;
				case 1: ((EntryTable)this.source).removeAt(n);break;
				default:((ff)this.source).a(n);
			}
			--this.size;
			// Allows only one removal per next() call.
			this.canRemove = false;
			return;
		}
		Checks.fail("Call next() before removing an element.");
	}

	public IndexedIterator(final int size) {
		super();
		this.size = size;
	}
	

	public IndexedIterator(EntryTable entryTable, int mode) {
		this(entryTable.size);
        this.mode = mode;
        source = entryTable;
	}
	
	
	 public IndexedIterator(ff set)
	    {
	       this(set.c);
	       mode = 2;
	        source = set;
	    }
}
