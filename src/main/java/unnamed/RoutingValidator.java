package unnamed;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

/**
 * Format checks for the fields of a routing rule.
 */
public final class RoutingValidator {
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

    private RoutingValidator() {
    }

    public static String trim(String text) {
        return StringsKt.trim((CharSequence) text).toString();
    }

    /**
     * A blank port is valid. Otherwise each non-blank comma-separated part is a port (1-65535) or
     * a range "low-high" of such ports with low <= high, e.g. "443,8000-8080".
     */
    public static boolean isValidPort(String port) {
        if (port == null) {
            return true;
        }
        for (String part : port.split(",")) {
            String entry = trim(part);
            if (entry.isEmpty()) {
                continue;
            }
            String[] bounds = entry.split("-", -1);
            if (bounds.length > 2) {
                return false;
            }
            int low = parsePort(trim(bounds[0]));
            int high = bounds.length == 2 ? parsePort(trim(bounds[1])) : low;
            if (low < 0 || high < 0 || low > high) {
                return false;
            }
        }
        return true;
    }

    private static int parsePort(String text) {
        if (text.isEmpty() || text.length() > 5) {
            return -1;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return -1;
            }
        }
        int value = Integer.parseInt(text);
        return value >= 1 && value <= 65535 ? value : -1;
    }

    /**
     * An IPv4 or IPv6 address, optionally with a "/prefix", or a "geoip:" or "ext:" reference.
     */
    public static boolean isValidIp(String ip) {
        String entry = trim(ip == null ? "" : ip);
        if (entry.startsWith("geoip:") || entry.startsWith("ext:")) {
            return entry.indexOf(':') < entry.length() - 1;
        }
        int slash = entry.indexOf('/');
        String address = slash < 0 ? entry : entry.substring(0, slash);
        int maxPrefix;
        if (IPV4.matcher(address).matches()) {
            maxPrefix = 32;
        } else if (IPV6.matcher(address).matches() && address.length() >= 2) {
            maxPrefix = 128;
        } else {
            return false;
        }
        if (slash < 0) {
            return true;
        }
        String prefix = entry.substring(slash + 1);
        if (prefix.isEmpty() || prefix.length() > 3) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            if (!Character.isDigit(prefix.charAt(i))) {
                return false;
            }
        }
        return Integer.parseInt(prefix) <= maxPrefix;
    }
}
