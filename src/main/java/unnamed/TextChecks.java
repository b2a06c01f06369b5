package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Text tests, handed on to the Kotlin standard library.
 */
public final class TextChecks {
    private TextChecks() {
    }

    /** True for null-free text that is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** Splits at any of the delimiters into at most limit parts (0: no limit). */
    public static List split(CharSequence text, char[] delimiters, int limit, int mask) {
        return StringsKt.split(text, delimiters, false, limit);
    }
}
