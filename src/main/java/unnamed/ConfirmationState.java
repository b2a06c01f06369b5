/*
 * Three-valued state; reordering the constants changes their ordinal() values.
 */
package unnamed;

public enum ConfirmationState {
    PENDING, 
    CONFIRMED, 
    SUPERSEDED;
}
