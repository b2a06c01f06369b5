package unnamed;

/** The stage whose timeout ended an ad view (TaskDispatcher kind 0). */
public enum AdTimeoutStage {
    RENDER,
    IMPRESSION
}
