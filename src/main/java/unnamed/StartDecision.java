package unnamed;

/**
 * What a service does with a start request (ordinals matter).
 */
public enum StartDecision {
    START_NEW, ATTACH_TO_PENDING, CONFIRM_RUNNING, REJECT_PRESERVING_CURRENT, RETIRE_NON_OWNER;
}
