/*
 * Base for checked exceptions that skip stack capture: fillInStackTrace records nothing, making
 * them cheap to create.
 */
package unnamed;

public abstract class StacklessException extends Exception {

    /**
     * True when the surefire.test.class.path property is set at class load.
     */
    public static final boolean runningInSurefire = System.getProperty("surefire.test.class.path") != null;

    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }

    public StacklessException() {
    }

    public StacklessException(Throwable cause) {
        super(cause);
    }
}
