package unnamed;

/**
 * Why a start dropped at the final check is shown to the user (ordinals matter).
 */
public enum RejectReason {
    NONE, CONFIG_INVALID, PREMIUM_REQUIRED;
}
