package unnamed;

/** Outcome of the subscription save coroutine: saved, refused by the access policy, or failed. */
public enum SaveResult {
    FAILED,
    SAVED,
    ACCESS_DENIED
}
