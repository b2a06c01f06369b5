package unnamed;

import android.util.Log;

/**
 * Builds log lines and status texts from pieces.
 */
public final class TextHelpers {
    private TextHelpers() {
    }

    /** Logs an error under tag, its message made of the three parts. */
    public static void logConcat(String prefix, String detail, String suffix, String tag) {
        Log.e(tag, prefix + detail + suffix);
    }

    /** Appends before, the value and after to builder. */
    public static void appendParts(StringBuilder builder, String before, long value, String after) {
        builder.append(before);
        builder.append(value);
        builder.append(after);
    }
}
