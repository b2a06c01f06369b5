/*
 * Three possible outcomes of an add: success, duplicate or failure.
 */
package unnamed;

public enum AddResult {
    SUCCESS, DUPLICATE, FAILURE
}
