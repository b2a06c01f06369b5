package unnamed;

/**
 * The result of a block that threw: holds the exception in place of the value.
 */
public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
