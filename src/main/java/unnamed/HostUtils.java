/*
 * Validates routing-rule text. It trims Unicode whitespace, tests whether a rule sets any matcher,
 * and checks ports, comma-separated port lists and IP addresses with optional prefix lengths.
 * isValidIpOrCidr parses IPv4 and IPv6 text into a 16-byte address, storing IPv4 in mapped form,
 * then classifies the result as version 4 or 6 and checks the prefix against 32 or 128.
 * parseUnsignedInt is the shared number reader behind ports, port ranges and prefix lengths.
 * parseIpv4 serves both plain IPv4 input and the dotted tail of IPv6 input.
 */
package unnamed;

import com.belvetec.ang.dto.V2rayConfig;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public abstract class HostUtils {
    /**
     * Strips in two phases: i moves right past leading whitespace, then length moves left past
     * trailing whitespace. For "  ab " this gives i=2 and length=3, returning "ab"; an empty or
     * all-whitespace string returns "" because the substring bounds meet.
     */
    public static final String trimWhitespace(String str) {
        boolean isSpace;
        int i = 0;
        int length = str.length() - 1;
        boolean startFound = false;
        while (i <= length) {
            char ch = str.charAt(!startFound ? i : length);
            // Besides these characters, control characters 9 through 13 and U+2000 up to but not
            // including U+200B also count as whitespace.
            if (ch == ' ' || ch == '\u0085' || ch == '\u00a0' || ch == '\u1680' || ch == '\u202f'
                    || ch == '\u205f' || ch == '\u3000' || ch == '\u2028' || ch == '\u2029') {
                isSpace = true;
            } else {
                switch (ch) {
                    case '\t':
                    case '\n':
                    case 11:
                    case '\f':
                    case '\r':
                        isSpace = true;
                        break;
                    default:
                        isSpace = '\u2000' <= ch && ch < '\u200b';
                        break;
                }
            }
            if (!startFound) {
                if (!isSpace) {
                    startFound = true;
                } else {
                    i++;
                }
            } else {
                if (!isSpace) {
                    break;
                }
                length--;
            }
        }
        return str.subSequence(i, length + 1).toString();
    }

    /**
     * Returns true as soon as any checked collection is non-empty, any of port, sourcePort or
     * network is non-null, or attrs is a non-empty string. A rule with none of these set yields false.
     */
    public static final boolean isNonEmptyRule(V2rayConfig.RoutingBean.RulesBean rulesBean) {
        Collection values = rulesBean.getIp();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        values = rulesBean.getDomain();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        // These three count as set whenever they are non-null, even if empty.
        if (rulesBean.getPort() != null || rulesBean.getSourcePort() != null || rulesBean.getNetwork() != null) {
            return true;
        }
        values = rulesBean.getSource();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        values = rulesBean.getUser();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        values = rulesBean.getInboundTag();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        values = rulesBean.getProtocol();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        values = rulesBean.getProcess();
        if (values != null && !values.isEmpty()) {
            return true;
        }
        String text = rulesBean.getAttrs();
        return text != null && text.length() != 0;
    }

    public static final boolean isAsciiAlphanumeric(char c) {
        // Each upper bound is the character just after '9', 'z' or 'Z', so only ASCII digits and
        // letters pass.
        return ('0' <= c && c < ':') || ('a' <= c && c < '{') || ('A' <= c && c < '[');
    }

    /**
     * parseUnsignedInt ignores leading zeros, so "0", "00080" and "65535" pass while "65536"
     * fails.
     */
    public static final boolean isValidPort(String str) {
        Long value = parseUnsignedInt(str);
        return value != null && value.longValue() <= 65535;
    }

    /* Accepts an IPv4 or IPv6 address with an optional prefix length, or an "ext:file:tag" reference. */
    public static final boolean isValidIpOrCidr(String str) {
        str.getClass();
        // Negation marks are removed from both ends before any check.
        String rule = StringsKt.trim(str, '!');
        // For example "geoip:cn" becomes "ext:geoip.dat:cn" and is then checked as an ext
        // reference.
        if (StringsKt.startsWith(rule, "geoip:", false)) {
            rule = "ext:geoip.dat:".concat(rule.substring(6));
        }
        // Finds the first of the two prefixes that the rule starts with. candidate ends null when
        // none matches, which selects address parsing.
        Iterator prefixes = CollectionsKt.listOf(new String[]{"ext:", "ext-ip:"}).iterator();
        Object candidate;
        do {
            if (!prefixes.hasNext()) {
                candidate = null;
                break;
            }
            candidate = prefixes.next();
        } while (!StringsKt.startsWith(rule, (String) candidate, false));
        String prefix = (String) candidate;
        if (prefix == null) {
            // Text after the first slash is the prefix length; with no slash the mask text is
            // empty.
            int slash = StringsKt.indexOf(rule, '/', 0, false);
            String host;
            if (slash < 0) {
                host = rule;
            } else {
                host = rule.substring(0, slash);
            }
            String rest = "";
            String maskText;
            if (slash < 0) {
                maskText = "";
            } else {
                maskText = rule.substring(slash + 1);
            }
            // Brackets are removed only when the host both starts with '[' and ends with ']'.
            if (host.length() >= 2 && StringsKt.first(host) == '[' && StringsKt.last(host) == ']') {
                host = host.substring(1, host.length() - 1);
            }
            // Trimming is skipped when both ends are already ASCII letters or digits.
            if (host.length() > 0 && (!isAsciiAlphanumeric(StringsKt.first(host)) || !isAsciiAlphanumeric(StringsKt.last(host)))) {
                host = trimWhitespace(host);
            }
            int length = host.length();
            int index = 0;
            byte[] address;
            // The first '%', '.' or ':' in the host picks the parser: '%' rejects, '.' parses IPv4
            // and ':' parses IPv6. A host with none of them, such as "1234", falls through to a
            // null address.
            while (true) {
                parse: {
                    if (index < length) {
                        char ch = host.charAt(index);
                        if (ch != '%') {
                            if (ch != '.') {
                                if (ch != ':') {
                                    index++;
                                    continue;
                                }
                                // IPv6 text containing '%' anywhere is rejected.
                                if (StringsKt.indexOf(host, '%', 0, false) < 0) {
                                    address = new byte[16];
                                    // position of the "::" gap, or -1 when there is none
                                    int compressAt;
                                    // A leading "::" records the gap at byte 0, and "::" alone
                                    // breaks out with an all-zero address.
                                    if (host.length() >= 2 && host.charAt(0) == ':' && host.charAt(1) == ':') {
                                        host = host.substring(2);
                                        if (host.length() == 0) {
                                            break;
                                        }
                                        compressAt = 0;
                                    } else {
                                        compressAt = -1;
                                    }
                                    int filled = 0;
                                    // Each pass reads one hex group of up to four digits and
                                    // stores it as two big-endian bytes.
                                    while (true) {
                                        // Sixteen filled bytes with text still left keeps that
                                        // text in rest, which rejects the address below.
                                        if (filled >= 16) {
                                            rest = host;
                                            break;
                                        }
                                        int digits = 0;
                                        int group = 0;
                                        for (; digits < host.length(); digits++) {
                                            Integer digit = Character.digit(host.charAt(digits), 16);
                                            // Character.digit also accepts non-ASCII digits, so
                                            // anything from U+0080 up is treated as a non-digit.
                                            if (host.charAt(digits) >= '\u0080') {
                                                digit = null;
                                            }
                                            int digitValue;
                                            if (digit != null) {
                                                digitValue = digit;
                                            } else {
                                                digitValue = -1;
                                            }
                                            if (digitValue < 0) {
                                                break;
                                            }
                                            group = (group << 4) + digitValue;
                                            // A fifth hex digit rejects the group.
                                            if (digits > 3 || group > 65535) {
                                                break parse;
                                            }
                                        }
                                        // A group with no digits rejects the address: in "1:::2",
                                        // the text after the gap starts with ':'.
                                        if (digits == 0) {
                                            break parse;
                                        }
                                        // A group not followed by '.' is stored; one followed by
                                        // '.' starts an embedded IPv4 tail, handled below.
                                        if (digits >= host.length() || host.charAt(digits) != '.') {
                                            address[filled] = (byte) (group >> 8);
                                            address[filled + 1] = (byte) group;
                                            filled += 2;
                                            String remaining = host.substring(digits);
                                            if (remaining.length() == 0) {
                                                rest = remaining;
                                                break;
                                            }
                                            // After a group, the rest must be ':' followed by more
                                            // text. A second colon marks the "::" gap at the
                                            // current byte count, and a second gap rejects. A
                                            // trailing "::" ends parsing with the gap at the end.
                                            if (remaining.charAt(0) == ':' && remaining.length() != 1) {
                                                host = remaining.substring(1);
                                                if (host.charAt(0) == ':') {
                                                    if (compressAt >= 0) {
                                                        break parse;
                                                    }
                                                    host = host.substring(1);
                                                    if (host.length() == 0) {
                                                        rest = host;
                                                        compressAt = filled;
                                                        break;
                                                    }
                                                    compressAt = filled;
                                                }
                                                continue;
                                            }
                                            break parse;
                                        }
                                        // embedded IPv4 tail
                                        if (compressAt < 0 && filled != 12) {
                                            break parse;
                                        }
                                        int end = filled + 4;
                                        if (end > 16) {
                                            break parse;
                                        }
                                        byte[] ipv4 = parseIpv4(host);
                                        if (ipv4 == null) {
                                            break parse;
                                        }
                                        ArraysKt.copyInto(ipv4, address, filled, 0, ipv4.length);
                                        filled = end;
                                        break;
                                    }
                                    // With all text consumed, fewer than 16 bytes need a gap to
                                    // expand, and exactly 16 bytes must have no gap; any other
                                    // case yields a null address.
                                    if (rest.length() <= 0) {
                                        if (filled < 16) {
                                            if (compressAt >= 0) {
                                                // move the groups after "::" to the end and zero the gap
                                                int shift = 16 - filled;
                                                // For "1::2", filled is 4 and compressAt is 2, so
                                                // shift is 12: bytes 3 and 2 move to 15 and 14, and
                                                // bytes 2 through 13 are zeroed.
                                                int from = filled - 1;
                                                if (compressAt <= from) {
                                                    while (true) {
                                                        address[from + shift] = address[from];
                                                        if (from == compressAt) {
                                                            break;
                                                        }
                                                        from--;
                                                    }
                                                }
                                                int zeroEnd = shift + compressAt;
                                                for (; compressAt < zeroEnd; compressAt++) {
                                                    address[compressAt] = 0;
                                                }
                                                break;
                                            }
                                        } else if (compressAt < 0) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // Plain IPv4 is stored in mapped form: ten zero bytes, two 0xff
                                // bytes, then the four octets.
                                byte[] ipv4 = parseIpv4(host);
                                if (ipv4 != null) {
                                    address = new byte[16];
                                    address[10] = -1;
                                    address[11] = -1;
                                    ArraysKt.copyInto(ipv4, address, 12, 0, ipv4.length);
                                    break;
                                }
                            }
                        }
                    }
                }
                address = null;
                break;
            }
            Integer version;
            detect: {
                if (address == null) {
                    version = null;
                } else {
                    Iterable leading = RangesKt.until(0, 10);
                    mapped: {
                        if (!(leading instanceof Collection) || !((Collection) leading).isEmpty()) {
                            Iterator rangeIterator = leading.iterator();
                            while (true) {
                                IntIterator cursor = (IntIterator) rangeIterator;
                                if (!cursor.hasNext()) {
                                    break;
                                }
                                if (address[cursor.nextInt()] != 0) {
                                    break mapped;
                                }
                            }
                        }
                        if (address[10] == -1 && address[11] == -1) {
                            version = 4;
                            break detect;
                        }
                    }
                    version = 6;
                }
            }
            long maxPrefix;
            // A null version means parsing failed.
            if (version == null || version.intValue() != 4) {
                if (version == null || version.intValue() != 6) {
                    return false;
                }
                maxPrefix = 128L;
            } else {
                maxPrefix = 32L;
            }
            if (maskText.length() == 0) {
                return true;
            }
            Long prefixLength = parseUnsignedInt(maskText);
            return prefixLength != null && prefixLength <= maxPrefix;
        }
        // An ext reference needs a file name before its first colon and a tag after it that is
        // non-empty once '!' is trimmed: "geoip.dat:cn" passes, while ":cn" and "geoip.dat:" fail.
        String reference = rule.substring(prefix.length());
        int colon = StringsKt.indexOf(reference, ':', 0, false);
        return colon > 0 && StringsKt.trim(reference.substring(colon + 1), '!').length() > 0;
    }

    /* Validates a comma-separated list of ports, port ranges or "null". */
    public static final boolean isValidPortList(String str) {
        // A null list counts as valid.
        if (str != null) {
            // Each comma-separated part is trimmed, and empty parts are accepted, so "80,,443" and
            // "" pass.
            List parts = StringsKt.split(str, new char[]{','}, false, 0);
            if (!parts.isEmpty()) {
                Iterator partIterator = parts.iterator();
                while (partIterator.hasNext()) {
                    String part = trimWhitespace((String) partIterator.next());
                    boolean valid;
                    check: {
                        if (part.length() != 0) {
                            invalid: {
                                // Parts starting with "env:" reach the false result.
                                if (!StringsKt.startsWith(part, "env:", false)) {
                                    if (!StringsKt.contains(part, '-', false)) {
                                        // A single entry must be "null", or all ASCII digits
                                        // without a leading zero and within port range, so "080"
                                        // fails.
                                        if (part.equals("null")) {
                                            valid = true;
                                            break check;
                                        }
                                        for (int i = 0; i < part.length(); i++) {
                                            char ch = part.charAt(i);
                                            if ('0' > ch || ch >= ':') {
                                                break invalid;
                                            }
                                        }
                                        if (part.length() <= 1 || part.charAt(0) != '0') {
                                            valid = isValidPort(part);
                                            break check;
                                        }
                                    } else {
                                        // A range splits at its first dash and both sides must be
                                        // valid ports, so "1-2-3" fails because "2-3" is not a
                                        // number.
                                        int dash = StringsKt.indexOf(part, '-', 0, false);
                                        if (isValidPort(part.substring(0, dash))) {
                                            dash++;
                                            if (isValidPort(part.substring(dash))) {
                                                valid = true;
                                                break check;
                                            }
                                        }
                                    }
                                }
                            }
                            valid = false;
                        } else {
                            valid = true;
                        }
                    }
                    if (!valid) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static final byte[] parseIpv4(String str) {
        List parts = StringsKt.split(str, new char[]{'.'}, false, 0);
        if (parts.size() != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        Iterator it = parts.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String part = (String) next;
            if (part.length() == 0 || part.length() > 3) {
                return null;
            }
            int length = part.length();
            for (int j = 0; j < length; j++) {
                char ch = part.charAt(j);
                if ('0' > ch || ch >= ':') {
                    return null;
                }
            }
            if (part.length() > 1 && part.charAt(0) == '0') {
                return null;
            }
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return null;
            }
            // Values over 127 become negative bytes but keep their bit pattern.
            bytes[i] = (byte) octet;
            i = nextIndex;
        }
        return bytes;
    }

    /**
     * Accepts only ASCII digits and returns a value from 0 to 4294967295, or null for empty,
     * non-digit or larger input.
     */
    public static final Long parseUnsignedInt(String str) {
        if (str.length() == 0) {
            return null;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if ('0' > ch || ch >= ':') {
                return null;
            }
        }
        // Leading zeros are dropped first, so long zero-padded input still parses; all zeros leave
        // an empty string, which is read as 0.
        String digits = StringsKt.trimStart(str, '0');
        // More than ten significant digits cannot fit, so they are rejected before Long.parseLong;
        // "4294967296" has ten digits and is rejected by the bound below.
        if (digits.length() > 10) {
            return null;
        }
        long j = 0;
        if (digits.length() != 0) {
            j = Long.parseLong(digits);
        }
        if (j > 4294967295L) {
            return null;
        }
        return Long.valueOf(j);
    }
}
