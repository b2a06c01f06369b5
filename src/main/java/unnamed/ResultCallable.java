package unnamed;

/**
 * One method that returns a Call for each invocation.
 */
public interface ResultCallable {

    Call call();
}
