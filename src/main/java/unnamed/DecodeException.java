package unnamed;

/**
 * Thrown when base64 text cannot be decoded or bytes cannot be encoded; keeps the failure that
 * caused it.
 */
public class DecodeException extends IllegalStateException {
    public Throwable cause;

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
