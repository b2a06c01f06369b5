/*
 * One iterator walks a read-only list, an object array or a view group's children, picking its
 * cast on every call from the final kind field. The index field is the shared cursor: next
 * advances it and remove steps it back. Only the view-group kind supports removal; the list and
 * array kinds throw.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.collections.AbstractList;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * 多功能索引迭代器，通过 {@code kind} 区分：
 * <ul>
 *   <li>0 — 只读索引列表</li>
 *   <li>1 — 数组</li>
 *   <li>默认 — ViewGroup 子视图</li>
 * </ul>
 * Kind -1 is the index-based iterator over a table or set: mode 0 yields EntryTable keys, mode 1
 * its values, and mode 2 reads from an ArraySet; it stands in IndexedIteratorLibraryParts.
 */
public class IndexedIterator implements Iterator, KMappedMarker {
    public Object source;
    public int index;
    public final int kind;
    public boolean canRemove;
    public int size;
    public int mode;

    /** kind=1 时用于构造数组迭代器 */
    public IndexedIterator(Object[] source) {
        kind = 1;
        // Calling getClass dereferences the array, so a null array fails here with
        // NullPointerException rather than later in hasNext.
        source.getClass();
        this.source = source;
    }

    public IndexedIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return index < ((AbstractList) source).getSize();
            case 1:
                return index < ((Object[]) source).length;
            default:
                return index < ((ViewGroup) source).getChildCount();
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0: {
                if (hasNext()) {
                    return ((AbstractList) source).get(index++);
                }
                ViewErrors.throwNoSuchElement();
                return null;
            }
            case 1:
                // The cursor advances before the read; if the read overruns, the catch undoes the
                // increment, so repeated calls keep failing at the same position instead of
                // drifting past the end.
                try {
                    int i = index;
                    index = i + 1;
                    return ((Object[]) source)[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                // Past the last child, getChildAt yields null, which becomes
                // IndexOutOfBoundsException; unlike the array case, the cursor stays advanced.
                int i = index;
                index = i + 1;
                View child = ((ViewGroup) source).getChildAt(i);
                if (child == null) {
                    throw new IndexOutOfBoundsException();
                }
                return child;
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                // Stepping back first makes removeViewAt drop the child that the latest next
                // returned. The cursor is then left on the sibling that shifts into that slot. For
                // example, after next returns child 2, the index goes from 3 to 2 and child 2 is
                // removed.
                index--;
                ((ViewGroup) source).removeViewAt(index);
        }
    }
}
