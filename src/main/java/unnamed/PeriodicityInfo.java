/*
 * Value holder pairing a repeat interval with a flex interval, both in milliseconds, with
 * equality, hashing and a text form over both.
 */
package unnamed;

public final class PeriodicityInfo {
    public final long flexIntervalMillis;
    public final long repeatIntervalMillis;

    /**
     * The first argument is the repeat interval and the second the flex interval, the reverse of
     * the field order above.
     */
    public PeriodicityInfo(long j, long j2) {
        this.repeatIntervalMillis = j;
        this.flexIntervalMillis = j2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, not instanceof.
        if (obj == null || PeriodicityInfo.class != obj.getClass()) {
            return false;
        }
        PeriodicityInfo periodicityInfo = (PeriodicityInfo) obj;
        return periodicityInfo.repeatIntervalMillis == this.repeatIntervalMillis && periodicityInfo.flexIntervalMillis == this.flexIntervalMillis;
    }

    public final int hashCode() {
        // Example: repeat 2 and flex 1 give 2*31 + 1 = 63, because Long.hashCode of a small
        // non-negative value is that value.
        return Long.hashCode(this.flexIntervalMillis) + (Long.hashCode(this.repeatIntervalMillis) * 31);
    }

    public final String toString() {
        return "PeriodicityInfo{repeatIntervalMillis=" + this.repeatIntervalMillis + ", flexIntervalMillis=" + this.flexIntervalMillis + "}";
    }
}
