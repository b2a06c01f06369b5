package unnamed;

import java.util.Locale;

/** Time balance text. */
public final class DurationFormat {
    private DurationFormat() {
    }

    /** Milliseconds as hours:minutes:seconds; hours are not wrapped at 24. */
    public static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
