/*
 * Enum of three constants with no fields or behaviour.
 */
package unnamed;

public enum PerformanceMode {
    IGNORE,

    RESPECT_PERFORMANCE,

    RESPECT_ALL
}
