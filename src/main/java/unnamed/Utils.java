package unnamed;

import java.util.UUID;

import kotlin.text.Regex;

/**
 * Ids for stored profiles and subscriptions: a random UUID without its dashes, 32 hex digits.
 */
public final class Utils {
    /** What a guid made by newGuid looks like. */
    public static final Regex PATTERN = new Regex("[0-9a-f]{32}");

    private Utils() {
    }

    public static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
