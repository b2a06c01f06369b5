package unnamed;

/** The colour class of the home screen's connection status. */
public enum StatusTone {
    NEUTRAL,
    CHECKING,
    AVAILABLE,
    WARNING,
    ERROR
}
