package unnamed;

/**
 * What led to a vpn interstitial: a finished connection or a finished line test.
 */
public enum AdListener {
    CONNECTION,
    LINE_TEST
}
