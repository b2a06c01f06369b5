package unnamed;

/**
 * Joins string pieces in the order given.
 */
public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder startBuilder(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }

    /** prefix, the number, then suffix. */
    public static String joinNumber(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** prefix, first, middle, second, then suffix. */
    public static String joinTwoNumbers(int first, String prefix, int second, String middle, String suffix) {
        return prefix + first + middle + second + suffix;
    }

    /** prefix, the number, then suffix. */
    public static String appendNumber(int number, String suffix, String prefix) {
        return prefix + number + suffix;
    }

    /** prefix, the number, then suffix. */
    public static String concat(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** text as a whole number in the given radix, or null when it is not one. */
    public static Integer parseIntOrNull(int radix, String text) {
        return kotlin.text.StringsKt.toIntOrNull(text, radix);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
