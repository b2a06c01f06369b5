package unnamed;

import android.util.Pair;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of FdPressureMonitor: reading the descriptor limits, grading and reporting pressure,
 * placing a descriptor among the app's files or code, and summing up the sampled sockets.
 */
public final class FdUtils {
    /** Where code and system libraries are mapped from; descriptors there count as CODE. */
    public static final List codePrefixes = Arrays.asList(
            "/system/", "/system_ext/", "/product/", "/vendor/", "/apex/", "/data/app/");

    /**
     * FdLimitNative.inspectSockets answers RECORD longs per socket: the errno of the lookup (0 when
     * read), the address family, the local address (two longs, high and low 64 bits; IPv4 in the
     * low 32 bits), the peer address (two longs), the peer port (0 without a peer), and flags (bit 0
     * protected from the VPN, bit 1 protected on the extra path).
     */
    public static final int RECORD = 8;
    private static final int AF_INET = 2;
    private static final int AF_INET6 = 10;

    private FdUtils() {
    }

    /** Soft and hard "Max open files" of /proc/self/limits; -1 where unlimited or not found. */
    public static Pair parseLimits(String limitsText) {
        for (String line : limitsText.split("\n")) {
            if (line.startsWith("Max open files")) {
                String[] parts = line.substring("Max open files".length()).trim().split("\\s+");
                if (parts.length >= 2) {
                    return new Pair(parseLimit(parts[0]), parseLimit(parts[1]));
                }
            }
        }
        return new Pair(-1L, -1L);
    }

    private static Long parseLimit(String value) {
        try {
            return Long.valueOf(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** True when the open count grew by a tenth or more of the soft limit since the last sample. */
    public static boolean isRisingFast(long openCount, long previousCount, long softLimit) {
        if (openCount < 0L || previousCount < 0L || softLimit <= 0L) {
            return false;
        }
        long growth = openCount - previousCount;
        return growth > 0L && growth * 10L >= softLimit;
    }

    /** A report is due at the REPORT and GUARD levels, or when the count rises fast. */
    public static boolean shouldReport(PressureLevel level, boolean rising) {
        return level == PressureLevel.REPORT || level == PressureLevel.GUARD || rising;
    }

    /** The given numeric addresses in one written form; null and unparsable ones are left out. */
    public static Set toAddressSet(String[] addresses) {
        HashSet set = new HashSet();
        for (String address : addresses) {
            String normal = normalize(address);
            if (normal != null) {
                set.add(normal);
            }
        }
        return set;
    }

    private static String normalize(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        // Only numeric forms are passed here, so no name lookup happens.
        try {
            return InetAddress.getByName(address).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    private static String formatAddress(int family, long high, long low) {
        try {
            byte[] bytes;
            if (family == AF_INET) {
                bytes = new byte[4];
                for (int index = 0; index < 4; index++) {
                    bytes[index] = (byte) (low >>> (24 - 8 * index));
                }
            } else {
                bytes = new byte[16];
                for (int index = 0; index < 8; index++) {
                    bytes[index] = (byte) (high >>> (56 - 8 * index));
                    bytes[8 + index] = (byte) (low >>> (56 - 8 * index));
                }
            }
            return InetAddress.getByAddress(bytes).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** True for the fake-DNS pools of the core: 198.18.0.0/15 and fc00::/18. */
    private static boolean isFakeAddress(int family, long high, long low) {
        if (family == AF_INET) {
            return ((low >>> 17) & 0x7FFFL) == (0xC612L >>> 1);
        }
        return (high >>> 46) == (0xFC00L << 2);
    }

    /** Sums up the sockets of inspectSockets (see RECORD); localAddresses are the tunnel's own. */
    public static SocketStats summarizeSockets(long[] socketInfo, Set localAddresses) {
        int total = 0;
        int primary = 0;
        int secondary = 0;
        int fake = 0;
        int noPeer = 0;
        int nonIp = 0;
        int errors = 0;
        int viaTun = 0;
        int vtProtected = 0;
        int vtExtra = 0;
        HashMap peerCounts = new HashMap();
        HashMap peerPorts = new HashMap();
        for (int offset = 0; offset + RECORD <= socketInfo.length; offset += RECORD) {
            total++;
            if (socketInfo[offset] != 0L) {
                errors++;
                continue;
            }
            int family = (int) socketInfo[offset + 1];
            if (family != AF_INET && family != AF_INET6) {
                nonIp++;
                continue;
            }
            long flags = socketInfo[offset + 7];
            if (localAddresses != null
                    && localAddresses.contains(formatAddress(family, socketInfo[offset + 2], socketInfo[offset + 3]))) {
                viaTun++;
                if ((flags & 1L) != 0L) {
                    vtProtected++;
                }
                if ((flags & 2L) != 0L) {
                    vtExtra++;
                }
            }
            long peerPort = socketInfo[offset + 6];
            if (peerPort == 0L) {
                noPeer++;
                continue;
            }
            if (isFakeAddress(family, socketInfo[offset + 4], socketInfo[offset + 5])) {
                fake++;
            } else if (family == AF_INET) {
                primary++;
            } else {
                secondary++;
            }
            String peer = formatAddress(family, socketInfo[offset + 4], socketInfo[offset + 5]);
            if (peer != null) {
                String key = peer + "#" + peerPort;
                Integer previous = (Integer) peerCounts.get(key);
                peerCounts.put(key, (previous != null ? previous.intValue() : 0) + 1);
                peerPorts.put(key, new Pair(peer, Long.valueOf(peerPort)));
            }
        }
        String topConnection = null;
        Long topPort = null;
        int topCount = 0;
        for (Object item : peerCounts.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            int count = ((Integer) entry.getValue()).intValue();
            if (count > topCount) {
                Pair peer = (Pair) peerPorts.get(entry.getKey());
                topCount = count;
                topConnection = (String) peer.first;
                topPort = (Long) peer.second;
            }
        }
        Integer viaTunCount = localAddresses != null ? Integer.valueOf(viaTun) : null;
        Integer vtTotal = localAddresses != null && viaTun > 0 ? Integer.valueOf(viaTun) : null;
        return new SocketStats(total, primary, secondary, fake, noPeer, nonIp, errors,
                topConnection, topPort, topCount, viaTunCount, vtTotal, vtProtected, vtExtra);
    }

    /** The n entries with the largest counts (above zero), largest first. */
    public static ArrayList topEntries(int n, Map counts) {
        ArrayList entries = new ArrayList();
        for (Object item : counts.entrySet()) {
            if (((Number) ((Map.Entry) item).getValue()).longValue() > 0L) {
                entries.add(item);
            }
        }
        entries.sort(new EntryComparator(0));
        return new ArrayList(entries.subList(0, Math.min(n, entries.size())));
    }

    /**
     * The path of target below the app's own data directories (internal, device-protected or
     * external), or null when it is not one of the app's files.
     */
    public static String appRelativePath(String target, String packageName) {
        String[] roots = {"/data/data/", "/data/user/", "/data/user_de/", "/storage/emulated/"};
        for (String root : roots) {
            if (!target.startsWith(root)) {
                continue;
            }
            int at = target.indexOf("/" + packageName + "/", root.length() - 1);
            if (at < 0) {
                if (target.endsWith("/" + packageName)) {
                    return "";
                }
                continue;
            }
            return target.substring(at + packageName.length() + 2);
        }
        return null;
    }
}
