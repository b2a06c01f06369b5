/*
 * Mutable start and end longs, left at zero by the no-argument constructor.
 */
package unnamed;

public final class TimeRange {
    public long end;
    public long start;

    public TimeRange(int i, long start, long end) {
        this.start = start;
        this.end = end;
    }

    public TimeRange() {
    }
}
