/*
 * Three-value enum, START, IGNORE_SUPERSEDED or REJECT_STOPPED, with no fields or methods.
 */
package unnamed;

public enum StartPolicy {
    START,
    
    IGNORE_SUPERSEDED,
    
    REJECT_STOPPED
}
