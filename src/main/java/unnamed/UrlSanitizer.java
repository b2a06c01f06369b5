package unnamed;

import java.net.URI;

/** Keeps a trimmed http or https URL with a host; anything else gives null. */
public final class UrlSanitizer {
    private UrlSanitizer() {
    }

    public static String sanitize(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.length() > 0 && ImportRules.isAllowedUrl(trimmed) ? trimmed : null;
    }
}
