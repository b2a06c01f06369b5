package unnamed;

/** Whether a subscription import delivered its servers. */
public enum DeliveryKind {
    SUCCESS,
    /** The content is not in the form this parse attempt reads; another attempt may read it. */
    NOT_APPLICABLE,
    FAILURE
}
