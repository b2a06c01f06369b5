/*
 * A singleton of size 0; AbstractList supplies the rest, so iteration yields nothing and any
 * mutator throws.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The shared empty, read-only list.
 */
public final class EmptyItems extends AbstractList implements RandomAccess {
    public static final EmptyItems INSTANCE = new EmptyItems();

    private EmptyItems() {
    }

    @Override
    public Object get(int index) {
        // Index 0 fails too.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
