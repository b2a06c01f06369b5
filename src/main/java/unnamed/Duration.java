/*
 * Packs a duration into one long: the value is shifted left one bit, and the low bit says the
 * unit, 0 for nanoseconds and 1 for milliseconds. INFINITE and NEG_INFINITE are sentinels built by
 * durationOfMillis.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Duration implements Comparable {
    public static final ByteStrings intervalFormat = new ByteStrings(26);
    public static final long INFINITE = AdTimeUtils.durationOfMillis(4611686018427387903L);
    public static final long NEG_INFINITE = AdTimeUtils.durationOfMillis(-4611686018427387903L);

    /**
     * Adds l2 nanoseconds to l milliseconds: whole milliseconds are added with saturation, then
     * the sum is rebuilt in nanoseconds if it fits. For example, l=5 and l2=2500000 give l6=2 and
     * l5=7, and the result is (7000000+500000)<<1 = 15000000. Otherwise the sub-millisecond
     * remainder is dropped and the millisecond encoding is used.
     */
    public static final long addDuration(long l, long l2) {
        long l6 = l2 / 1000000L;
        long l5 = AdTimeUtils.addSaturating(l, l6);
        if (-4611686018426L <= l5 && l5 < 4611686018427L) {
            // fits as nanoseconds: low bit 0 marks the nanosecond encoding
            return (l5 * 1000000L + (l2 - l6 * 1000000L)) << 1;
        }
        return AdTimeUtils.durationOfMillis(l5);
    }

    /**
     * Sentinels map to Long.MAX_VALUE and Long.MIN_VALUE. Otherwise the sign-keeping shift
     * recovers the count, the low bit picks its unit, and TimeUnit.convert saturates on overflow.
     */
    public static final long convertTo(long l, DurationUnit rhs) {
        DurationUnit durationUnit;
        if (l == INFINITE) {
            return Long.MAX_VALUE;
        }
        if (l == NEG_INFINITE) {
            return Long.MIN_VALUE;
        }
        long l2 = l >> 1;
        boolean bl = ((int) l & 1) == 0;
        if (bl) {
            durationUnit = DurationUnit.NANOSECONDS;
        } else {
            durationUnit = DurationUnit.MILLISECONDS;
        }
        TimeUnit target = rhs.timeUnit;
        return target.convert(l2, durationUnit.timeUnit);
    }
}
