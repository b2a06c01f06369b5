package unnamed;

/**
 * The final locked check of a core start (ordinals matter: 0-1 silent, 2 invalid config, 3 missing config, 4 subscription).
 */
public enum StartCheckResult {
    START, SUPERSEDED, PROFILE_CHANGED, CONFIG_NOT_FOUND, PREMIUM_REQUIRED;
}
