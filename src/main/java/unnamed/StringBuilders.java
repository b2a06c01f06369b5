/*
 * Builds text from several pieces in argument order: start seeds a builder with the first piece,
 * then appendAll adds the rest.
 */
package unnamed;

/**
 * Starts or extends a StringBuilder with several pieces at once.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * new StringBuilder(a) throws when a is null, while appendAll writes a null piece as the text
     * null.
     */
    public static StringBuilder start(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        appendAll(builder, b, c, d, e);
        return builder;
    }

    public static void appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }
}
