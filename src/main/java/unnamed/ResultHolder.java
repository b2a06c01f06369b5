package unnamed;

/**
 * Mutable cell for one value, shared between a function and the lambdas or continuations it
 * creates, so that each of them can set or read the latest value.
 */
public final class ResultHolder {
    public Object value;
}
