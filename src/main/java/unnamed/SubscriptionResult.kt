package unnamed

/**
 * Outcome of updating one or more subscriptions: status, how many servers were imported, and for
 * a failure whether it is worth retrying.
 */
class SubscriptionResult @JvmOverloads constructor(
    @JvmField val status: Kind,
    @JvmField val count: Int,
    @JvmField val failureType: Priority = Priority.NONE,
)
