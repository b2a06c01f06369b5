package unnamed;

import java.util.NoSuchElementException;

/**
 * Throws the errors that view binding and iteration code report.
 */
public final class ViewErrors {
    private ViewErrors() {
    }

    /**
     * A required view is missing from an inflated layout.
     */
    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }
}
