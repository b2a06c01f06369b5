package unnamed;

/**
 * The stored outcome of a start (ordinals matter: NONE moves to PENDING, PENDING to SUCCESS or FAILURE).
 */
public enum StartResult {
    NONE, PENDING, SUCCESS, FAILURE;
}
