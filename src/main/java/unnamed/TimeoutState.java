/*
 * Three states of a timeout: idle, stopping, and timed out without confirmation.
 */
package unnamed;

public enum TimeoutState {
    IDLE,
    STOPPING,
    TIMED_OUT_UNCONFIRMED,
}
