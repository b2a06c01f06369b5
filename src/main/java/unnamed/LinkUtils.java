package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the web link a notice carries. */
public final class LinkUtils {
    private static final Pattern WEB_LINK = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);

    private LinkUtils() {
    }

    /** The first http or https link in the text, or null when there is none. */
    public static String extractLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = WEB_LINK.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
