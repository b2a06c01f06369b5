/*
 * Three-way result classification: normal, success or error.
 */
package unnamed;

public enum ResultKind {
    NORMAL,

    SUCCESS,

    ERROR
}
