package unnamed;

/**
 * Implementations check a work spec's state and create its handler.
 */
public interface ResourceMatcher {
    boolean isEnabled(WorkSpecState workspecState);

    CallbackChannelFlow createHandler(RequestInfo requestInfo);

    boolean matches(WorkSpecState workSpecState);
}
