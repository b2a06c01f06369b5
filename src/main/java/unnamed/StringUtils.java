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

    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** The first n characters of text. */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String trim(String text, char ch) {
        return StringsKt.trim(text, new char[]{ch});
    }

    public static String trimStart(String text, char ch) {
        return StringsKt.trimStart(text, new char[]{ch});
    }

    public static String trimEnd(String text, char ch) {
        return StringsKt.trimEnd(text, new char[]{ch});
    }

    /** split with Kotlin's defaults (not ignoring case, no limit); mask is 6 at every call. */
    public static List split(CharSequence text, String[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static int indexOfAny(CharSequence text, char[] chars, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOfAny(text, chars, startIndex, ignoreCase);
    }

    /** indexOf of a string; mask bit 4 means ignoreCase takes its default (false). */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    public static boolean regionMatches(CharSequence text, int thisOffset, CharSequence other, int otherOffset,
                                        int length, boolean ignoreCase) {
        return StringsKt.regionMatches(text, thisOffset, other, otherOffset, length, ignoreCase);
    }

    /** The code point at the start of text. */
    public static int firstCodePoint(String text) {
        return text.codePointAt(0);
    }

    /** The first character of text (kotlin.text.first: text must not be empty). */
    public static char firstChar(String text) {
        return StringsKt.first(text);
    }
}
