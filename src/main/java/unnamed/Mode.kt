package unnamed

/** What started a subscription update: the user (MANUAL) or the periodic WorkManager worker. */
enum class Mode { MANUAL, PERIODIC_WORKER }
