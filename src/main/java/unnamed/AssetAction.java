package unnamed;

/**
 * What the asset copy does with one bundled file (the order is dispatched by ordinal).
 */
public enum AssetAction {
    COPY, ADOPT, KEEP;
}
