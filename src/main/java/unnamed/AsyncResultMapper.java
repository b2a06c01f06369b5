/*
 * Declares two object transforms, one of which also receives a SuspendContinuation.
 */
package unnamed;

public interface AsyncResultMapper {
    Object mapResult(SuspendContinuation continuation, Object obj);

    Object unwrap(Object obj);
}
