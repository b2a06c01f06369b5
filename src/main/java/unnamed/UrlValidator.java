package unnamed;

import java.net.URI;

/**
 * Decides which URLs an update download may use: https (plain http only for a local development
 * host), no user info, and a host that is one of the update service's hosts, for a release with a
 * well-formed SHA-256.
 */
public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isAllowed(String url, String sha256, String[] hosts) {
        if (url == null || sha256 == null || !sha256.matches("[0-9a-fA-F]{64}")) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host == null || uri.getUserInfo() != null) {
                return false;
            }
            boolean local = host.equals("localhost") || host.equals("127.0.0.1") || host.equals("10.0.2.2");
            if (!"https".equals(uri.getScheme()) && !("http".equals(uri.getScheme()) && local)) {
                return false;
            }
            for (String base : hosts) {
                URI baseUri = new URI(base);
                if (host.equalsIgnoreCase(baseUri.getHost()) && uri.getPort() == baseUri.getPort()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
