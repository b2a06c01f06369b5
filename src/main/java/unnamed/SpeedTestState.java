package unnamed;

/**
 * Phase of a batch real-ping test; the main screen reads the ordinal: nothing shown, running,
 * finished, not finished.
 */
public enum SpeedTestState {
    IDLE,
    RUNNING,
    FINISHED,
    FAILED
}
