package unnamed;

/**
 * The answer of the locked admission check for a start request.
 */
public enum AdmissionResult {
    ADMITTED, REJECT_STOPPED, IGNORE_SUPERSEDED;
}
