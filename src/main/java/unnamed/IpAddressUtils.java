/*
 * Checks IPv4 and IPv6 address strings, sorts them into classes, and uses the result to add DNS
 * host mappings to a JSON proxy configuration. parseIpv4 and isIpv6Address are the building
 * blocks, and isIpAddress, isInCidrRange, isRoutableAddress and sortAddresses are built on them.
 * applyDnsHosts reads the "outbounds" array and works out each entry's tag, protocol, server
 * address and dialer proxy. It resolves the hostnames of proxy outbounds that are not chained
 * through another proxy, then writes a "dns.hosts" object and sockopt defaults. selectOutboundTag
 * is a separate helper that picks a network from candidate pairs.
 */
package unnamed;

import com.belvetec.ang.dto.V2rayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.JsonTreeWriter;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public abstract class IpAddressUtils {

    /**
     * Shared Gson instance, used only to turn the happy-eyeballs settings bean into a JSON tree
     * inside applyDnsHosts.
     */
    public static final Gson serializer;
    /**
     * Lower-cased literals that isRoutableAddress rejects; they include the IPv6 unspecified form
     * "::" and the loopback "::1".
     */
    public static final Set localAddresses;

    static {
        serializer = new Gson();
        localAddresses = SetsKt.setOf(new String[]{"::", "::1", "", ""});
    }

    /**
     * Returns the four octets as Integers, or null if the text does not split into exactly four
     * parts that are each 1 to 3 decimal digits, have no leading zero and are at most 255.
     * Examples: a part "256" fails the range check, and "007" fails the leading-zero check.
     */
    public static ArrayList parseIpv4(String str) {
        List parts = StringUtils.split(str, new char[]{}, 0, 6);

        if (parts.size() != 4) {
            return null;
        }

        ArrayList octets = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator it = parts.iterator();

        while (it.hasNext()) {
            String part = (String) it.next();

            if (part.length() == 0 || part.length() > 3) {
                return null;
            }

            for (int i = 0; i < part.length(); i++) {
                char ch = part.charAt(i);
                // Only '0' to '9' pass, since ':' is the character just after '9'. This also
                // rejects the '+' or '-' signs that Integer.parseInt would accept.
                if ('0' > ch || ch >= ':') {
                    return null;
                }
            }

            // leading zeros are rejected
            if (part.length() > 1 && part.charAt(0) == '0') {
                return null;
            }

            // At most three digits, so parseInt cannot overflow, but values from 256 to 999 still
            // reach the range check below.
            int value = Integer.parseInt(part);
            Integer octet = value;
            if (value > 255) {
                octet = null;
            }
            if (octet == null) {
                return null;
            }

            octets.add(octet);
        }
        return octets;
    }

    /**
     * For IPv4 input, returns true when the address lies inside a CIDR network. For other input,
     * returns true when it is a valid IPv6 address whose leading groups meet the hex limits below.
     * Anything that is neither kind of address returns false.
     */
    public static boolean isInCidrRange(String str) {
        str.getClass();
        ArrayList octets = parseIpv4(str);

        if (octets != null) {
            // The network and prefix come from a CIDR string split at '/'. The part before '/'
            // must parse as IPv4, a missing '/' means prefix 32, and a prefix that is not an
            // integer from 0 to 32 gives false.
            ArrayList networkOctets = parseIpv4(StringsKt.substringBefore("", '/', ""));
            if (networkOctets == null) {
                return false;
            }

            int slashIndex = StringUtils.indexOf("", '/', 0, 6);
            Integer prefixLength = StringsKt.toIntOrNull(slashIndex == -1 ? "32" : "".substring(slashIndex + 1, 13), 10);
            if (prefixLength == null) {
                return false;
            }

            int prefixValue = prefixLength.intValue();
            if (prefixValue < 0 || prefixValue >= 33) {
                prefixLength = null;
            }

            if (prefixLength == null) {
                return false;
            }

            // Example: prefix 24 gives 0xFFFFFFFF << 8 = 0xFFFFFFFF00, which masks down to
            // 0xFFFFFF00. Prefix 0 gives mask 0, so every IPv4 address matches.
            int prefix = prefixLength.intValue();
            // network mask limited to 32 bits
            long mask = prefix == 0 ? 0L : 0xffffffffL & 4294967295L << 32 - prefix;
            long address = 0;

            Iterator it = octets.iterator();
            while (it.hasNext()) {
                // Folds the octets big-endian into one 32-bit value; for example, octets 10, 1, 2,
                // 3 become 0x0A010203.
                address = address << 8 | ((Number) it.next()).intValue();
            }

            long maskedAddress = address & mask;
            Iterator it2 = networkOctets.iterator();
            long network = 0;
            while (it2.hasNext()) {
                network = network << 8 | ((Number) it2.next()).intValue();
            }
            // Both sides are masked, so host bits below the prefix never affect the result.
            if (maskedAddress != (network & mask)) {
                return false;
            }
        } else {
            if (!isIpv6Address(str)) {
                return false;
            }

            // Lower-cased so hex groups compare the same in either case. Only the text before
            // "::", when present, supplies the groups checked below.
            String lowerCase = str.toLowerCase(Locale.ROOT);
            lowerCase.getClass();
            int compressionIndex = StringUtils.indexOf(lowerCase, "::", 0, false, 6);
            List groups = StringUtils.split(compressionIndex == -1 ? lowerCase : lowerCase.substring(0, compressionIndex), new char[]{}, 0, 6);
            String firstGroup = (String) CollectionsKt.getOrNull(groups, 0);
            if (firstGroup == null) {
                return false;
            }
            Integer first = StringsKt.toIntOrNull(firstGroup, 16);
            // The first group, parsed as hex, must be exactly 64512 (0xfc00); a non-hex first
            // group gives null and fails.
            if (first == null || first.intValue() != 64512) {
                return false;
            }

            // With fewer than two groups before a "::", the second group counts as 0. With no "::"
            // and a single group, the value is null and the check fails.
            Integer second = groups.size() >= 2 ? StringsKt.toIntOrNull((String) groups.get(1), 16) : StringUtils.contains(lowerCase, "::", false) ? 0 : null;

            // The second group must be below 16384 (0x4000). For example, a first group of fc00
            // followed directly by "::" passes, with the second group taken as 0.
            if (second == null || second.intValue() >= 16384) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIpAddress(String str) {
        str.getClass();
        return parseIpv4(str) != null ? true : isIpv6Address(str);
    }

    /**
     * Checks only the shape of the text: the allowed characters, at most one "::", groups of 1 to
     * 4 characters, an optional embedded IPv4 at the end, and the total group count. Hex group
     * values are never parsed here.
     */
    public static boolean isIpv6Address(String str) {
        // The shortest accepted form is the two-character "::". Both of its halves are empty, so
        // the group count is 0.
        if (str.length() < 2) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Hex digits in either case, ':' and '.' are allowed; '.' can only be valid inside a
            // trailing embedded IPv4 part.
            if (('0' > ch || ch >= ':') && (('a' > ch || ch >= 'g') && (('A' > ch || ch >= 'G') && ch != ':' && ch != '.'))) {
                return false;
            }
        }

        int compressionIndex = StringUtils.indexOf(str, "::", 0, false, 6);
        // "::" may appear only once
        if (compressionIndex >= 0 && StringUtils.indexOf(str, "::", compressionIndex + 1, false, 4) >= 0) {
            return false;
        }

        // With a compression, the text before and after "::" become two halves checked the same
        // way; without one, the whole string is a single half.
        List halves = compressionIndex >= 0 ? CollectionsKt.listOf(new String[]{str.substring(0, compressionIndex), str.substring(compressionIndex + 2)}) : CollectionsKt.listOf(str);
        Iterator it = halves.iterator();
        int groupCount = 0;
        int halfIndex = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextHalfIndex = halfIndex + 1;

            // A negative index means the int counter has wrapped around, and the Kotlin helper
            // throws in that case.
            if (halfIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String half = (String) next;

            // An empty half, from a leading or trailing "::", adds no groups.
            if (half.length() != 0) {
                List groups = StringUtils.split(half, new char[]{}, 0, 6);
                Iterator it2 = groups.iterator();
                int groupIndex = 0;
                while (it2.hasNext()) {
                    Object next2 = it2.next();
                    int nextGroupIndex = groupIndex + 1;

                    if (groupIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    String group = (String) next2;
                    if (StringsKt.contains(group, '.', false)) {
                        // an embedded IPv4 address must be the last group and counts as two groups
                        if (halfIndex != halves.size() - 1 || groupIndex != groups.size() - 1 || parseIpv4(group) == null) {
                            return false;
                        }

                        // An embedded IPv4 fills 32 bits, so it counts as two 16-bit groups. For
                        // example, six hex groups plus an IPv4 tail count 6 + 2 = 8.
                        groupCount += 2;
                    } else {
                        if (group.length() == 0 || group.length() > 4) {
                            return false;
                        }
                        groupCount++;
                    }

                    groupIndex = nextGroupIndex;
                }
            }
            halfIndex = nextHalfIndex;
        }

        // A "::" stands for at least one elided group, so at most 7 explicit groups are allowed;
        // without it, exactly 8 are needed.
        if (compressionIndex >= 0) {
            return groupCount <= 7;
        }
        return groupCount == 8;
    }

    public static boolean isRoutableAddress(String str) {
        str.getClass();
        boolean loopback;
        if (isIpAddress(str) && !isInCidrRange(str)) {
            String lowerCase = str.toLowerCase(Locale.ROOT);
            lowerCase.getClass();

            // Compared after lower-casing, so upper-case hex spellings of the listed IPv6 literals
            // also match.
            if (!localAddresses.contains(lowerCase) && !lowerCase.equals("0.0.0.0")) {
                ArrayList octets = parseIpv4(str);
                // IPv6 input has no octets, so this first-octet test only rejects IPv4 addresses
                // that start with 127.
                if (octets == null || ((Number) CollectionsKt.first(octets)).intValue() != 127) {
                    loopback = false;
                } else {
                    loopback = true;
                }
                return !loopback;
            }
        }
        return false;
    }

    /**
     * Returns false and leaves config unchanged if it already has a non-null "dns" value or has no
     * "outbounds" array. Otherwise it resolves proxy server hostnames through resolver, edits the
     * outbound objects in place, and adds {"dns": {"hosts": ...}}. Outbound edits happen only for
     * hosts that received a mapping, so whenever an outbound changes the method returns true.
     */
    public static boolean applyDnsHosts(JsonObject config, boolean prioritizeIpv6, ActivityObserver resolver) {
        JsonElement dns = config.get("dns");
        if (dns != null && !(dns instanceof JsonNull)) {
            return false;
        }

        JsonArray outbounds = null;
        JsonElement outboundsElement = config.get("outbounds");
        if (outboundsElement != null) {
            JsonArray outboundsArray = outboundsElement instanceof JsonArray ? (JsonArray) outboundsElement : null;
            if (outboundsArray != null) {
                outbounds = outboundsArray.getAsJsonArray();
            }
        }

        if (outbounds == null) {
            return false;
        }

        // Elements that are not objects stay in the list as null slots. This keeps indices aligned
        // with the outbounds array, because outboundObjects and outboundInfos are later read at
        // the same indices.
        ArrayList outboundObjects = new ArrayList(CollectionsKt.collectionSizeOrDefault(outbounds, 10));
        Iterator it = outbounds.iterator();
        while (it.hasNext()) {
            JsonElement element = (JsonElement) it.next();
            if (!(element instanceof JsonObject)) {
                element = null;
            }
            outboundObjects.add(element != null ? element.getAsJsonObject() : null);
        }

        ArrayList outboundInfos = new ArrayList(CollectionsKt.collectionSizeOrDefault(outboundObjects, 10));
        Iterator it2 = outboundObjects.iterator();

        // Builds one OutboundInfo (tag, protocol, address, dialer proxy) per slot; a null slot
        // gets an all-null info so the indices stay aligned.
        while (it2.hasNext()) {
            JsonObject outbound = (JsonObject) it2.next();
            OutboundInfo outboundInfo;
            if (outbound != null) {
                String protocol = V2rayRoutes.getStringValue(outbound.get("protocol"));
                JsonObject settings = V2rayRoutes.castToOutbound(outbound.get("settings"));

                String protocolLower = null;
                if (protocol != null) {
                    protocolLower = protocol.toLowerCase(Locale.ROOT);
                    protocolLower.getClass();
                }

                String address;
                // For wireguard, the address comes from the first peer's endpoint. For example,
                // "[2001:db8::1]:51820" keeps "[2001:db8::1]" and "host:51820" becomes "host",
                // while a bare IPv6 with several colons is left unchanged.
                if (protocolLower != null && protocolLower.equals("wireguard")) {
                    JsonObject peer = V2rayRoutes.findFirstChild(settings == null ? null : settings.get("peers"));
                    String endpoint = V2rayRoutes.getStringValue(peer == null ? null : peer.get("endpoint"));
                    if (endpoint != null) {
                        address = StringsKt.trim(endpoint).toString();
                        if (StringsKt.startsWith(address, "[", false)) {
                            // keep the bracketed IPv6 host
                            int closingIndex = StringUtils.indexOf(address, ']', 0, 6);
                            if (closingIndex > 0) {
                                address = address.substring(0, closingIndex + 1);
                            }
                        } else {
                            int colonCount = 0;
                            for (int i = 0; i < address.length(); i++) {
                                if (address.charAt(i) == ':') {
                                    colonCount++;
                                }
                            }

                            // strip the port from host:port
                            if (colonCount == 1) {
                                address = StringsKt.substringBefore(address, ':', address);
                            }
                        }
                    } else {
                        address = null;
                    }
                } else if (protocolLower != null && (protocolLower.equals("vless") || protocolLower.equals("vmess"))) {
                    JsonObject server = V2rayRoutes.findFirstChild(settings == null ? null : settings.get("vnext"));
                    address = V2rayRoutes.getStringValue(server == null ? null : server.get("address"));
                    if (address == null) {
                        address = V2rayRoutes.getStringValue(settings == null ? null : settings.get("address"));
                    }
                } else {
                    JsonObject server = V2rayRoutes.findFirstChild(settings == null ? null : settings.get("servers"));
                    address = V2rayRoutes.getStringValue(server == null ? null : server.get("address"));
                    if (address == null) {
                        address = V2rayRoutes.getStringValue(settings == null ? null : settings.get("address"));
                    }
                }

                // The sockopt "dialerProxy" takes precedence; "proxySettings.tag" is used only
                // when it is absent.
                JsonObject streamSettings = V2rayRoutes.castToOutbound(outbound.get("streamSettings"));
                JsonObject sockopt = V2rayRoutes.castToOutbound(streamSettings == null ? null : streamSettings.get("sockopt"));
                String dialerProxy = V2rayRoutes.getStringValue(sockopt == null ? null : sockopt.get("dialerProxy"));
                if (dialerProxy == null) {
                    JsonObject proxySettings = V2rayRoutes.castToOutbound(outbound.get("proxySettings"));
                    dialerProxy = V2rayRoutes.getStringValue(proxySettings == null ? null : proxySettings.get("tag"));
                }

                outboundInfo = new OutboundInfo(V2rayRoutes.getStringValue(outbound.get("tag")), protocol, address, dialerProxy);
            } else {
                outboundInfo = new OutboundInfo(null, null, null, null);
            }

            outboundInfos.add(outboundInfo);
        }

        JsonObject hosts = new JsonObject();
        HashMap resolvedAddresses = new HashMap();

        // Keeps outbounds whose lower-cased protocol is in V2rayRoutes.protocolNames. Their
        // non-blank tags then form proxyTagSet.
        ArrayList proxyOutbounds = new ArrayList();
        Iterator it3 = outboundInfos.iterator();
        while (it3.hasNext()) {
            Object next = it3.next();

            String protocol = ((OutboundInfo) next).protocol;
            if (protocol != null) {
                Set set = V2rayRoutes.protocolNames;
                String lowerCase = protocol.toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                if (set.contains(lowerCase)) {
                    proxyOutbounds.add(next);
                }
            }
        }

        ArrayList proxyTags = new ArrayList();
        Iterator it4 = proxyOutbounds.iterator();
        while (it4.hasNext()) {
            String tag = ((OutboundInfo) it4.next()).tag;
            if (tag == null || StringsKt.isBlank(tag)) {
                tag = null;
            }
            if (tag != null) {
                proxyTags.add(tag);
            }
        }

        Set proxyTagSet = CollectionsKt.toSet(proxyTags);
        IntRange indices = CollectionsKt.getIndices(outboundInfos);
        ArrayList targetIndices = new ArrayList();
        Iterator it5 = indices.iterator();

        // proxy outbounds that are not dialed through another proxy outbound
        while (true) {
            Iterator indexIterator = it5;
            if (!indexIterator.hasNext()) {
                break;
            }
            Object index = indexIterator.next();
            OutboundInfo outboundInfo = (OutboundInfo) outboundInfos.get(((Number) index).intValue());
            String dialerProxy = outboundInfo.dialerProxy;
            if (dialerProxy == null || StringsKt.isBlank(dialerProxy)) {
                dialerProxy = null;
            }

            String protocol = outboundInfo.protocol;
            if (protocol != null) {
                Set set = V2rayRoutes.protocolNames;
                String lowerCase = protocol.toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                // Skips an outbound whose dialer tag names one of the proxy outbounds. A dialer
                // tag that names no proxy outbound does not exclude it.
                if (set.contains(lowerCase) && (dialerProxy == null || !proxyTagSet.contains(dialerProxy))) {
                    targetIndices.add(index);
                }
            }
        }

        Iterator it6 = targetIndices.iterator();
        while (it6.hasNext()) {
            int index = ((Number) it6.next()).intValue();
            JsonObject outbound = (JsonObject) outboundObjects.get(index);
            if (outbound == null) {
                continue;
            }

            String address = ((OutboundInfo) outboundInfos.get(index)).address;
            if (address == null) {
                address = "";
            }
            // Brackets are removed so a bracketed IPv6 from a wireguard endpoint is seen as a
            // plain literal. Literals, empty hosts and "localhost" are not resolved.
            String host = StringsKt.removeSurrounding(StringsKt.trim(address).toString(), "[", "]");
            if (host.length() == 0 || isIpAddress(host) || host.equalsIgnoreCase("localhost")) {
                continue;
            }

            // Results are cached per host for this call. An empty result is also cached, so a host
            // with no usable address is resolved only once.
            Object cached = resolvedAddresses.get(host);
            if (cached == null) {
                cached = sortAddresses((List) resolver.invoke(host), prioritizeIpv6);
                resolvedAddresses.put(host, cached);
            }

            List addresses = (List) cached;
            if (addresses.isEmpty()) {
                continue;
            }

            Map hostEntries = hosts.asMap();
            // The first outbound to map a host wins; a single address is stored as a string and
            // several are stored as an array.
            if (!hostEntries.containsKey(host)) {
                JsonElement hostValue;
                if (addresses.size() == 1) {
                    hostValue = new JsonPrimitive((String) addresses.get(0));
                } else {
                    JsonArray addressArray = new JsonArray();
                    hostValue = addressArray;
                    Iterator addressIterator = addresses.iterator();
                    while (addressIterator.hasNext()) {
                        addressArray.add((String) addressIterator.next());
                    }
                }
                hosts.add(host, hostValue);
            }

            JsonElement streamSettingsElement = outbound.get("streamSettings");
            JsonObject streamSettings = null;
            if (streamSettingsElement != null) {
                if (!(streamSettingsElement instanceof JsonObject)) {
                    streamSettingsElement = null;
                }
                if (streamSettingsElement != null) {
                    streamSettings = streamSettingsElement.getAsJsonObject();
                }
            }

            // A missing streamSettings, or one that is not an object, is replaced with a new empty
            // object attached to the outbound; sockopt below is handled the same way.
            if (streamSettings == null) {
                streamSettings = new JsonObject();
                outbound.add("streamSettings", streamSettings);
            }

            JsonElement sockoptElement = streamSettings.get("sockopt");
            JsonObject sockopt = null;
            if (sockoptElement != null) {
                if (!(sockoptElement instanceof JsonObject)) {
                    sockoptElement = null;
                }
                if (sockoptElement != null) {
                    sockopt = sockoptElement.getAsJsonObject();
                }
            }

            if (sockopt == null) {
                sockopt = new JsonObject();
                streamSettings.add("sockopt", sockopt);
            }

            JsonElement domainStrategyElement = sockopt.get("domainStrategy");
            String domainStrategy = null;
            if (domainStrategyElement != null) {
                if (!(domainStrategyElement instanceof JsonPrimitive) || !(domainStrategyElement.getAsJsonPrimitive().isString())) {
                    domainStrategyElement = null;
                }
                if (domainStrategyElement != null) {
                    domainStrategy = domainStrategyElement.getAsString();
                }
            }

            // Sets "UseIP" when domainStrategy is missing, is not a string, or is empty; any other
            // existing value is kept.
            if (domainStrategy == null || domainStrategy.length() == 0 || domainStrategy.equalsIgnoreCase("")) {
                sockopt.addProperty("domainStrategy", "UseIP");
            }

            // An existing happyEyeballs entry is kept. The new bean is serialized with Gson into a
            // JsonTreeWriter so it can be attached as a JsonElement.
            if (!sockopt.has("happyEyeballs")) {
                V2rayConfig.OutboundBean.StreamSettingsBean.happyEyeballsBean happyEyeballs = new V2rayConfig.OutboundBean.StreamSettingsBean.happyEyeballsBean(Boolean.valueOf(prioritizeIpv6), 6);
                Gson gson = serializer;
                gson.getClass();
                JsonTreeWriter treeWriter = new JsonTreeWriter();
                gson.toJson(happyEyeballs, V2rayConfig.OutboundBean.StreamSettingsBean.happyEyeballsBean.class, treeWriter);
                sockopt.add("happyEyeballs", treeWriter.get());
            }
        }

        // If no host received an address, config is left without a "dns" key.
        if (hosts.size() == 0) {
            return false;
        }

        JsonObject dnsObject = new JsonObject();
        dnsObject.add("hosts", hosts);
        config.add("dns", dnsObject);

        return true;
    }

    /**
     * Candidates are Pairs of a value and its NetworkTraits. If the flag is off, returns null;
     * otherwise returns the first value among networks that have internet and are not a VPN,
     * preferring the first validated one. Returns null when no network qualifies.
     */
    public static Object selectOutboundTag(ArrayList candidates, boolean enabled) {
        if (!enabled) {
            return null;
        }

        ArrayList eligible = new ArrayList();
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            Object next = it.next();

            NetworkTraits networkTraits = (NetworkTraits) ((Pair) next).second;
            if (networkTraits.internet && !networkTraits.vpn) {
                eligible.add(next);
            }
        }

        Object preferred = null;
        Iterator it2 = eligible.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((NetworkTraits) ((Pair) next).second).validated) {
                preferred = next;
                break;
            }
        }

        Pair pair = (Pair) preferred;
        if (pair == null) {
            pair = (Pair) CollectionsKt.firstOrNull(eligible);
        }

        if (pair != null) {
            return pair.first;
        }
        return null;
    }

    /**
     * Trims each address, keeps only valid IP addresses outside isInCidrRange, and removes
     * duplicates while keeping first-seen order. It then sorts them with the TextOrderComparator
     * mode chosen by prioritizeIpv6, and an empty input gives an empty list.
     */
    public static List sortAddresses(List addresses, boolean prioritizeIpv6) {
        addresses.getClass();
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(addresses, 10));
        Iterator it = addresses.iterator();
        while (it.hasNext()) {
            trimmed.add(StringsKt.trim((String) it.next()).toString());
        }

        ArrayList usable = new ArrayList();
        Iterator it2 = trimmed.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();

            boolean accepted = isIpAddress((String) next);
            if (accepted) {
                accepted = !isInCidrRange((String) next);
            }

            if (accepted) {
                usable.add(next);
            }
        }

        List distinct = CollectionsKt.toList(CollectionsKt.toMutableSet(usable));
        return prioritizeIpv6 ? CollectionsKt.sortedWith(distinct, new TextOrderComparator(18)) : CollectionsKt.sortedWith(distinct, new TextOrderComparator(17));
    }
}
