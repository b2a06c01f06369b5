package unnamed;

import kotlin.text.Regex;

/**
 * Tells IP literals from host names: a literal is written with digits and dots only (IPv4), or
 * with hex digits, dots and at least one colon (IPv6). Whether it is a valid address is checked
 * apart, by HostUtils.
 */
public final class AddressUtils {
    public static final AddressUtils matcher = new AddressUtils();

    private static final Regex IPV4_CHARS = new Regex("^[0-9.]+$");
    private static final Regex IPV6_CHARS = new Regex("^[0-9a-fA-F.]*:[0-9a-fA-F:.]*$");

    private AddressUtils() {
    }

    public static boolean isIpLiteral(String address) {
        return IPV4_CHARS.matches(address) || IPV6_CHARS.matches(address);
    }

    /** A valid IPv4 or IPv6 address, without prefix length or brackets. */
    public static boolean isValidIp(String address) {
        return isIpLiteral(address) && HostUtils.isValidIpOrCidr(address);
    }
}
