/*
 * Enumerates the three service commands START, STOP and STOP_UNRECOVERED.
 */
package unnamed;

public enum ServiceAction {
    START,
    STOP,
    STOP_UNRECOVERED
}
