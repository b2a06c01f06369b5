package unnamed;

import java.util.NoSuchElementException;

/**
 * Throw helpers shared by iterators: each call ends in an exception.
 */
public final class Checks3 {
    private Checks3() {
    }

    /** Called by next() when the iterator has no element left. */
    public static void n() {
        throw new NoSuchElementException();
    }

    /** Same as n(), under the name some iterators use. */
    public static void failNoNext() {
        n();
    }

    /** Same as n(), under the name some iterators use. */
    public static void noSuchElement() {
        n();
    }

    /** A binding's root view was null; name is the parameter. */
    public static void i(String name) {
        throw new NullPointerException(name);
    }
}
