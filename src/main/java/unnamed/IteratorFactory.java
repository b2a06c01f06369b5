package unnamed;

import java.util.Iterator;

/**
 * kind selects how source becomes an iterator. source must have the type that kind expects, or the
 * cast throws.
 */
public final class IteratorFactory implements Sequence {
    public final int kind;
    public final Object source;

    @Override
    public Iterator iterator() {
        int i = this.kind;
        Object source = this.source;
        switch (i) {

            case 0: {
                Object[] array = (Object[]) source;
                return new ObjectArrayIterator(array);
            }

            case 1: {
                return ((Iterable) source).iterator();
            }

            case 2: {
                return new FactoryIterator(this);
            }

            case 3: {
                SuspendFunction2 function = (SuspendFunction2) source;
                SuspendIterator iterator = new SuspendIterator();
                // Every call creates a new iterator and starts the function again.
                iterator.nextStep = ((SuspendLambda) function).create(iterator, iterator);
                return iterator;
            }

            case 4: {
                // Every call returns the same iterator, so its elements can be read only once.
                return (Iterator) source;
            }

            case 5: {
                return new SingleValueIterator((Long) source);
            }

            default: {
                return new CharSequenceIterator((CharSequence) source);
            }
        }
    }

    public IteratorFactory(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }
}
