package unnamed;

/**
 * How FdPressureMonitor walks the descriptor list: the first {@code exact} entries one by one,
 * the rest every {@code stride}-th entry, each sampled entry standing for {@code stride} ones.
 */
public final class FdBatch {
    public final int exact;
    public final int stride;

    public FdBatch(int exact, int stride) {
        this.exact = exact;
        this.stride = stride;
    }
}
