package unnamed;

/**
 * Unchecked failure that carries a message and a cause. Parsers rethrow it past their own
 * catch-all handlers, so it reaches the caller instead of becoming a parse failure.
 */
public final class WrappedException extends RuntimeException {
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
