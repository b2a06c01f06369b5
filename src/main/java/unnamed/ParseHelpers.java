package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Reads the small text records the local proxy manager stores.
 */
public final class ParseHelpers {
    private ParseHelpers() {
    }

    /**
     * Reads an asset marker written as "checksum\nsize\n". Null when the checksum is blank or the
     * size is not a non-negative number.
     */
    public static AssetMarker parseAssetMarker(String text) {
        List lines = StringsKt.lines(text);
        if (lines.size() < 2) {
            return null;
        }
        String checksum = ((String) lines.get(0)).trim();
        Long size = StringsKt.toLongOrNull(((String) lines.get(1)).trim());
        if (checksum.isEmpty() || size == null || size < 0L) {
            return null;
        }
        return new AssetMarker(size, checksum);
    }

    // ---- Port and address reads for LocalProxyManager. ----

    /**
     * The local DNS port: the preferred one when it is a valid port other than the proxy port,
     * else 10853 (10854 when the proxy itself is on 10853).
     */
    public static int resolveDnsPort(Integer preferred, Integer proxyPort) {
        if (preferred != null && preferred > 0 && preferred < 65536 && !preferred.equals(proxyPort)) {
            return preferred;
        }
        return proxyPort != null && proxyPort == 10853 ? 10854 : 10853;
    }
}
