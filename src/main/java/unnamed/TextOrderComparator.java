package unnamed;

import java.util.Comparator;

/**
 * One comparator type shared by several sorts; the kind picks the order. Kinds 17 and 18 order
 * IP address texts by family (an address with ':' is IPv6), keeping the given order within each
 * family: 17 puts IPv4 first, 18 puts IPv6 first.
 */
public final class TextOrderComparator implements Comparator {
    public final int kind;

    public TextOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind == 9) {
            // Kind 9 orders (alias, name) pairs longest alias first, so a longer alias that
            // starts a line name wins over a shorter one it begins with.
            return Integer.compare(((String) ((kotlin.Pair) second).getFirst()).length(), ((String) ((kotlin.Pair) first).getFirst()).length());
        }
        boolean firstIpv6 = ((String) first).indexOf(':') >= 0;
        boolean secondIpv6 = ((String) second).indexOf(':') >= 0;
        if (kind == 18) {
            return Boolean.compare(secondIpv6, firstIpv6);
        }
        return Boolean.compare(firstIpv6, secondIpv6);
    }
}
