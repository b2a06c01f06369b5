/*
 * Lists the two kinds of latency test a caller can choose.
 */
package unnamed;

public enum LatencyTestType {
    CORE_MEASURE_DELAY, HYSTERIA2_NATIVE_HTTP_TEST
}
