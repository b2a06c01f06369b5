package unnamed;

/**
 * Callback that extends BaseCallback with a single onResult method.
 */
public interface ResultCallback extends BaseCallback {
    Object onResult(Continuation continuation);
}
