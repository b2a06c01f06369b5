package unnamed;

/**
 * Whether a start request reached a service.
 */
public enum DispatchResult {
    NOT_DISPATCHED, DISPATCHED, FOREGROUND_START_DENIED;
}
