package unnamed;

/**
 * Stands for a failed result in place of a value: holds the throwable that was caught.
 */
public final class ErrorBox {
    public final Throwable exception;

    public ErrorBox(Throwable exception) {
        exception.getClass();
        this.exception = exception;
    }
}
