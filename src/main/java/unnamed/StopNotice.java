package unnamed;

/**
 * What the stop check did with a rejected start (ordinals matter: the services switch on them).
 */
public enum StopNotice {
    SUPERSEDED_SAME_SERVICE, SUPERSEDED_OTHER_SERVICE, CLEANED, FAILED;
}
