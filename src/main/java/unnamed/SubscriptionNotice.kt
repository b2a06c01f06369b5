package unnamed

/**
 * What the view model tells the main screen after a subscription update: the lines (proxies) or
 * the subscription entries (profiles) changed.
 */
sealed class SubscriptionNotice {
    object ProxiesUpdated : SubscriptionNotice()

    object ProfilesUpdated : SubscriptionNotice()
}
