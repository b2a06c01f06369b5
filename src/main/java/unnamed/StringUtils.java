package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Text helpers, handed on to the Kotlin standard library (same results as its functions of the
 * same names). Where a mask is passed, its bits say which arguments take Kotlin's default: for
 * indexOf/lastIndexOf bit 2 the start index (0, or the last index), for split bit 4 the limit (0).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static int indexOf(CharSequence text, char ch, int startIndex, int mask) {
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        return StringsKt.indexOf(text, ch, startIndex, false);
    }

    public static int lastIndexOf(CharSequence text, char ch, int startIndex, int mask) {
        if ((mask & 2) != 0) {
            startIndex = StringsKt.getLastIndex(text);
        }
        return StringsKt.lastIndexOf(text, ch, startIndex, false);
    }

    public static List split(CharSequence text, char[] delimiters, int limit, int mask) {
        if ((mask & 4) != 0) {
            limit = 0;
        }
        return StringsKt.split(text, delimiters, false, limit);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
