package unnamed

/**
 * Outcome of the app's startup security checks: passed is false when any required check failed,
 * and problems names every failure found (a rooted device is listed without failing the check).
 */
class Result(@JvmField val problems: List<String>, @JvmField val passed: Boolean)
