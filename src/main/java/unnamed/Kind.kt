package unnamed

/** How a subscription update ended: every part succeeded, some did, or none did. */
enum class Kind { SUCCESS, PARTIAL, FAILURE }
