package unnamed;

/**
 * How full the descriptor table is, as FdPressureMonitor grades it: GUARD at 90% of the soft
 * limit, REPORT at 80%, NORMAL below, UNKNOWN when the count or the limit cannot be read.
 */
public enum PressureLevel {
    NORMAL,
    REPORT,
    GUARD,
    UNKNOWN
}
