package unnamed;

import java.net.URI;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** The rules an import applies: its result from the line counts, the remarks filter and the URL check. */
public final class ImportRules {
    private ImportRules() {
    }

    /**
     * Any saved server makes a success. Otherwise lines that failed, or were held back, make a
     * failure (held back ones may be retried); content with no line of a known kind is not a
     * share-link list at all, so another parse attempt may read it.
     */
    public static SubscriptionFetchResult buildResult(int supported, int unsupportedScheme, int deferred, int failed,
            boolean hasSubscription) {
        if (supported > 0) {
            return new SubscriptionFetchResult(supported, DeliveryKind.SUCCESS, false);
        }
        if (failed > 0 || deferred > 0) {
            return new SubscriptionFetchResult(0, DeliveryKind.FAILURE, deferred > 0);
        }
        return new SubscriptionFetchResult(0, DeliveryKind.NOT_APPLICABLE, false);
    }

    /** A blank filter keeps everything; otherwise the remarks must contain a match of it. */
    public static boolean matchesFilter(String remarks, String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        try {
            return Pattern.compile(filter).matcher(remarks == null ? "" : remarks).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /** A blank filter is valid; otherwise it must compile. */
    public static boolean isValidRegex(String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        try {
            Pattern.compile(filter);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /** Only http and https URLs with a host are fetched. */
    public static boolean isAllowedUrl(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                    && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
