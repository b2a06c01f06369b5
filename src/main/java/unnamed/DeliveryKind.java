package unnamed;

/** Whether a subscription import delivered its servers. */
public enum DeliveryKind {
    SUCCESS,
    FAILURE
}
