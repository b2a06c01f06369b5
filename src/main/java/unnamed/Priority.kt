package unnamed

/**
 * Whether a failed subscription fetch or update is worth retrying: TRANSIENT may pass later,
 * PERMANENT will not, NONE is no failure.
 */
enum class Priority { NONE, TRANSIENT, PERMANENT }
