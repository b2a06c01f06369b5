package unnamed;

/**
 * The stored state of a stop: the order is the one the stop outcome moves through (ordinals matter).
 */
public enum StopResult {
    NONE, PENDING, SUCCESS;
}
