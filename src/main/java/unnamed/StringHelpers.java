package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Text helpers, handed on to the Kotlin standard library.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** The first length characters of text (all of it when shorter). */
    public static String truncate(int length, String text) {
        return StringsKt.take(text, length);
    }

    /** Splits at any of the delimiter characters into at most limit parts (0: no limit). */
    public static List splitChars(CharSequence text, char[] delimiters, int limit, int mask) {
        return StringsKt.split(text, delimiters, false, limit);
    }

    /** Splits at any of the delimiter strings; mask bit 4 means no limit. */
    public static List splitStrings(CharSequence text, String[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
