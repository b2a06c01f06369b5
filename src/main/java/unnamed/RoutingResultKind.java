package unnamed;

/** How a routing settings request ended (RoutingSettingCoroutine). */
public enum RoutingResultKind {
    SUCCESS,
    FAILURE,
    /** A rule names a node that needs a subscription. */
    PREMIUM_REQUIRED
}
