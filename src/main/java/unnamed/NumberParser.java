package unnamed;

import kotlin.text.StringsKt;

/**
 * Number parsing and prefix/replace helpers, handed on to the Kotlin standard library.
 */
public final class NumberParser {
    private NumberParser() {
    }

    /** The value as an Integer in the given radix, or null when it does not parse. */
    public static Integer parseInteger(int radix, String value) {
        return StringsKt.toIntOrNull(value, radix);
    }

    public static Integer toIntOrNull(int radix, String value) {
        return StringsKt.toIntOrNull(value, radix);
    }

    public static Long toLongOrNull(String value) {
        return StringsKt.toLongOrNull(value);
    }

    public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(value, prefix, ignoreCase);
    }

    /** True when value starts with prefix (regionMatches at offset 0). */
    public static boolean regionMatches(String value, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(value, prefix, ignoreCase);
    }

    public static String replace(boolean ignoreCase, String value, String oldValue, String newValue) {
        return StringsKt.replace(value, oldValue, newValue, ignoreCase);
    }
}
