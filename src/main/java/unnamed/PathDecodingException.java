package unnamed;

/**
 * Thrown when a value read at a path of a document has an unexpected form; the message names the
 * value and the path.
 */
public final class PathDecodingException extends RuntimeException {
    public final int code;

    public PathDecodingException(String message, int code) {
        super(message);
        this.code = code;
    }
}
