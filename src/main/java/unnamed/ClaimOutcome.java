/*
 * Five named outcomes of a claim attempt, covering success, being superseded, two stop cases and
 * failure.
 */
package unnamed;

public enum ClaimOutcome {

    CLAIMED,

    SUPERSEDED,

    STOP_RECONCILED,

    STOP_REQUIRES_CLEANUP,

    CLAIM_FAILED
}
