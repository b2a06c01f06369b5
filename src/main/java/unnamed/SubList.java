/*
 * Random-access view of a range of a parent list that reads elements through an offset instead of
 * copying them. The size is fixed when the view is built.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class SubList extends AbstractList implements RandomAccess {
    public final AbstractList parent;
    public final int offset;
    public final int size;

    public SubList(AbstractList baseList, int i, int i2) {
        super();
        this.parent = baseList;
        this.offset = i;
        // The from and to bounds are validated against the parent size before the size is stored.
        Checks.checkRange(i, i2, baseList.getSize());
        // For example, range 2 to 5 gives size 3, and index 0 reads parent index 2.
        this.size = i2 - i;
    }

    @Override
    public final Object get(int i) {
        int i2 = this.size;
        // Bounds are checked against this view's size, not the parent's.
        if (i < 0 || i >= i2) {
            throw new IndexOutOfBoundsException(StringFormatter.build("index: ", i, i2, ", size: "));
        }
        return this.parent.get(this.offset + i);
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final List subList(int i, int i2) {
        Checks.checkRange(i, i2, this.size);
        int i3 = this.offset;
        // Nested views are rebased onto the original parent, so a 1-to-2 slice of a view at offset
        // 2 becomes parent range 3 to 4.
        return new SubList(this.parent, i + i3, i2 + i3);
    }
}
