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

    /** Seconds of connection time as "H 小时 M 分", or "M 分钟" under an hour. */
    public static String formatHours(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + " 小时 " + minutes + " 分" : minutes + " 分钟";
    }
}
