/*
 * Builds and reads V2Ray configuration pieces: a static set of lowercase protocol names,
 * null-tolerant Gson helpers that narrow a JsonElement to an object, first array object or string,
 * and addDirectRules, which routes one host to the "direct" outbound. addDirectRules reads the DNS
 * hosts map, inbounds and outbounds of the given V2rayConfig, turns the host into a domain and a
 * set of IPs, builds at most two rules and inserts them into the config's rule list in place.
 * Rules are only added when a "direct" freedom outbound and at least one socks or tun inbound
 * exist.
 */
package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.NetworkType;
import com.belvetec.ang.dto.V2rayConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class V2rayRoutes {
    /**
     * Inbound protocols, compared after lowercasing, whose tags addDirectRules attaches to its
     * rules; inbounds with other protocols are ignored there.
     */
    public static final Set tunProtocols = SetsKt.setOf(new String[]{"socks", "tun"});
    public static final LinkedHashSet protocolNames;

    static {
        List entries = EConfigType.getEntries();
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            // Locale.ROOT keeps the lowercasing independent of the device language, so a constant
            // named VMESS would always give "vmess".
            String lowerCase = ((EConfigType) iterator.next()).name().toLowerCase(Locale.ROOT);
            lowerCase.getClass();
            names.add(lowerCase);
        }
        // The HYSTERIA type string is appended after the converted names; the cast holds because
        // Kotlin's Set plus returns a LinkedHashSet, which keeps insertion order.
        protocolNames = (LinkedHashSet) SetsKt.plus(CollectionUtils.toSet(names), NetworkType.HYSTERIA.getType());
    }

    /**
     * Returns the element as JsonObject only when it is one. Null input or any other element type gives
     * null.
     */
    public static JsonObject castToOutbound(JsonElement jsonElement) {
        JsonObject jsonObject = null;
        if (jsonElement != null) {
            // Arrays, primitives and JsonNull are dropped here, so getAsJsonObject below never
            // meets a type that would make Gson throw IllegalStateException.
            if (!(jsonElement instanceof JsonObject)) {
                jsonElement = null;
            }
            if (jsonElement != null) {
                jsonObject = jsonElement.getAsJsonObject();
            }
        }
        return jsonObject;
    }

    /**
     * Returns the first array element as JsonObject. Gives null when the input is null, is not JsonArray, is
     * empty, or its first element is null or not JsonObject.
     */
    public static JsonObject findFirstChild(JsonElement jsonElement) {
        JsonArray jsonArray;
        if (jsonElement != null) {
            // Only the first element is inspected, so an array whose first item is a primitive
            // gives null even when later items are objects.
            if (!(jsonElement instanceof JsonArray)) {
                jsonElement = null;
            }
            if (jsonElement != null) {
                jsonArray = jsonElement.getAsJsonArray();
            } else {
                jsonArray = null;
            }
        } else {
            jsonArray = null;
        }
        if (jsonArray != null) {
            JsonElement first = (JsonElement) CollectionUtils.firstOrNull(jsonArray);
            // A JsonNull first element is an object, not Java null, so it passes this check and is
            // rejected by castToOutbound instead.
            if (first != null) {
                return castToOutbound(first);
            }
        }
        return null;
    }

    // Adds "direct" routing rules for the given host (and its DNS host mappings) right after any leading "dns-out" rules.
    public static boolean addDirectRules(V2rayConfig config, String host) {
        // Never set to true: every path that adds rules returns true directly from the insertion
        // step, so reaching the end means the config was left unchanged.
        boolean added = false;
        if (host != null) {
            // A null, empty or all-whitespace host returns false with the config untouched, e.g. "
            // " trims to "" and is dropped.
            String trimmed = StringsKt.trim((CharSequence) host).toString();
            if (trimmed != null) {
                int length = trimmed.length();
                String lowerDomain = null;
                if (length <= 0) {
                    trimmed = null;
                }
                if (trimmed != null) {
                    V2rayConfig.DnsBean dns = config.getDns();
                    Map hosts;
                    // A config without a DNS section or hosts map behaves as if the map were
                    // empty, so a name then resolves to no IPs and only the domain rule can be
                    // built.
                    if (dns != null) {
                        hosts = dns.getHosts();
                    } else {
                        hosts = null;
                    }
                    if (hosts == null) {
                        hosts = MapsKt.emptyMap();
                    }
                    Iterable inbounds = config.getInbounds();
                    ArrayList inboundInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inbounds, 10));
                    for (V2rayConfig.InboundBean inbound : (Iterable<V2rayConfig.InboundBean>) inbounds) {
                        inboundInfos.add(new InboundInfo(inbound.getTag(), inbound.getProtocol()));
                    }
                    Iterable outbounds = config.getOutbounds();
                    ArrayList outboundInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(outbounds, 10));
                    for (V2rayConfig.OutboundBean outbound : (Iterable<V2rayConfig.OutboundBean>) outbounds) {
                        outboundInfos.add(new OutboundInfo(outbound.getTag(), outbound.getProtocol(), null, null));
                    }
                    AddressUtils matcher = AddressUtils.matcher;
                    // Brackets around an IPv6 literal are stripped, e.g. "[::1]" becomes "::1", so
                    // the IP checks below see the bare address.
                    String address = StringsKt.removeSurrounding(StringsKt.trim((CharSequence) trimmed).toString(), "[", "]");
                    int addressLength = address.length();
                    // Keeps this starting value on every path that breaks out of the search block;
                    // the insertion step at the end runs only when the list is non-empty.
                    List resolved = EmptyListHolder.INSTANCE;
                    search: {
                        // Looks for an outbound whose tag is exactly "direct" (case-sensitive) and
                        // whose protocol equals "freedom" ignoring case; with none, the loop
                        // breaks out and nothing is added.
                        if (addressLength != 0 && !outboundInfos.isEmpty()) {
                            Iterator outboundIterator = outboundInfos.iterator();
                            OutboundInfo outbound;
                            do {
                                if (!outboundIterator.hasNext()) {
                                    break search;
                                }
                                outbound = (OutboundInfo) outboundIterator.next();
                            } while (!Intrinsics.areEqual(outbound.tag, "direct") || !StringsKt.equals(outbound.protocol, "freedom", true));
                            ArrayList localInbounds = new ArrayList<>();
                            // Keeps inbounds whose protocol, lowercased, is in tunProtocols, so
                            // "SOCKS" and "tun" match while "http" does not.
                            for (Object item : inboundInfos) {
                                String protocol = ((InboundInfo) item).protocol;
                                String lowerProtocol;
                                if (protocol != null) {
                                    lowerProtocol = protocol.toLowerCase(Locale.ROOT);
                                    lowerProtocol.getClass();
                                } else {
                                    lowerProtocol = null;
                                }
                                if (CollectionUtils.contains(V2rayRoutes.tunProtocols, lowerProtocol)) {
                                    localInbounds.add(item);
                                }
                            }
                            if (!localInbounds.isEmpty()) {
                                ArrayList tags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(localInbounds, 10));
                                for (InboundInfo inbound : (ArrayList<InboundInfo>) localInbounds) {
                                    String tag = inbound.tag;
                                    // A blank tag such as "  " counts as missing, the same as
                                    // null.
                                    if (tag == null || StringsKt.isBlank(tag)) {
                                        tag = null;
                                    }
                                    tags.add(tag);
                                }
                                // Any inbound without a tag makes the rule apply to all inbounds.
                                List inboundTags;
                                resolve: {
                                    check: {
                                        // Ends with inboundTags null when any tag is null,
                                        // otherwise the distinct non-null tags; e.g. ["in-a",
                                        // "in-b", "in-a"] gives in-a and in-b, while ["in-a",
                                        // null] gives null.
                                        if (!tags.isEmpty()) {
                                            Iterator tagIterator = tags.iterator();
                                            do {
                                                if (!tagIterator.hasNext()) {
                                                    break check;
                                                }
                                            } while ((String) tagIterator.next() != null);
                                            inboundTags = null;
                                            break resolve;
                                        }
                                    }
                                    inboundTags = CollectionUtils.toList(CollectionUtils.toSet(CollectionUtils.filterNotNull(tags)));
                                }
                                // A LinkedHashSet lists each IP once, in first-seen order, even
                                // when the hosts map repeats one.
                                Collection directIps = new LinkedHashSet<>();
                                ArrayList newRules;
                                // An IP literal yields only an IP rule, because lowerDomain stays
                                // null; a literal that fails isValidIp yields no rule and the
                                // method returns false.
                                if (AddressUtils.isIpLiteral(address)) {
                                    if (AddressUtils.isValidIp(address)) {
                                        directIps.add(address);
                                    }
                                } else if (!address.equalsIgnoreCase("localhost")) {
                                    lowerDomain = address.toLowerCase(Locale.ROOT);
                                    lowerDomain.getClass();
                                    // The hosts key is tried as given and then lowercased, so for
                                    // the host "MyBox" either a "MyBox" or a "mybox" key is found.
                                    Object mapped = hosts.get(address);
                                    if (mapped == null) {
                                        mapped = hosts.get(lowerDomain);
                                    }
                                    // The mapped value may be one String, an Iterable or an Object
                                    // array; non-String entries are skipped, each String is
                                    // trimmed, and any other value type adds no IPs.
                                    if (mapped instanceof String) {
                                        resolved = CollectionsKt.listOf(StringsKt.trim((CharSequence) mapped).toString());
                                    } else if (mapped instanceof Iterable) {
                                        Iterable mappedValues = (Iterable) mapped;
                                        newRules = new ArrayList<>();
                                        resolved = newRules;
                                        for (Object value : mappedValues) {
                                            String text;
                                            if (value instanceof String) {
                                                text = (String) value;
                                            } else {
                                                text = null;
                                            }
                                            String trimmedText;
                                            if (text != null) {
                                                trimmedText = StringsKt.trim((CharSequence) text).toString();
                                            } else {
                                                trimmedText = null;
                                            }
                                            if (trimmedText != null) {
                                                newRules.add(trimmedText);
                                            }
                                        }
                                    } else if (mapped instanceof Object[]) {
                                        Object[] mappedValues = (Object[]) mapped;
                                        newRules = new ArrayList<>();
                                        resolved = newRules;
                                        for (Object value : mappedValues) {
                                            String text;
                                            if (value instanceof String) {
                                                text = (String) value;
                                            } else {
                                                text = null;
                                            }
                                            String trimmedText;
                                            if (text != null) {
                                                trimmedText = StringsKt.trim((CharSequence) text).toString();
                                            } else {
                                                trimmedText = null;
                                            }
                                            if (trimmedText != null) {
                                                newRules.add(trimmedText);
                                            }
                                        }
                                    }
                                    AddressUtils hostMatcher = AddressUtils.matcher;
                                    // Only entries accepted by AddressUtils.isValidIp become IPs,
                                    // so a mapping to another name adds no IP rule while the
                                    // domain rule is still built.
                                    ArrayList validIps = new ArrayList<>();
                                    Iterator valueIterator = resolved.iterator();
                                    while (valueIterator.hasNext()) {
                                        Object value = valueIterator.next();
                                        if (AddressUtils.isValidIp((String) value)) {
                                            validIps.add(value);
                                        }
                                    }
                                    for (String ip : (ArrayList<String>) validIps) {
                                        directIps.add(ip);
                                    }
                                }
                                // resolved now becomes the list of new rules, in the order domain
                                // rule then IP rule.
                                newRules = new ArrayList<>(2);
                                resolved = newRules;
                                if (lowerDomain != null) {
                                    // The domain rule matches the whole lowercased name, e.g.
                                    // "MyBox" becomes "full:mybox".
                                    ArrayList domains = CollectionsKt.arrayListOf(new String[]{"full:".concat(lowerDomain)});
                                    newRules.add(new V2rayConfig.RoutingBean.RulesBean(null, domains, "direct", null, inboundTags,
                                            30698));
                                }
                                if (!directIps.isEmpty()) {
                                    ArrayList ips = new ArrayList<>(directIps);
                                    newRules.add(new V2rayConfig.RoutingBean.RulesBean(ips, null, "direct", null, inboundTags,
                                            30700));
                                }
                            }
                        }
                    }
                    // New rules go after the leading run of rules whose outbound tag is "dns-out";
                    // e.g. tags ["dns-out", "dns-out", "proxy"] give index 2, and ["proxy",
                    // "dns-out"] give index 0.
                    if (!resolved.isEmpty()) {
                        ArrayList existingRules = config.getRouting().getRules();
                        ArrayList outboundTags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(existingRules, 10));
                        Iterator ruleIterator = existingRules.iterator();
                        while (ruleIterator.hasNext()) {
                            outboundTags.add(((V2rayConfig.RoutingBean.RulesBean) ruleIterator.next()).getOutboundTag());
                        }
                        ArrayList leadingDnsRules = new ArrayList<>();
                        // The scan stops at the first rule not sent to "dns-out", so later
                        // "dns-out" rules do not move the insertion point.
                        for (Object tag : outboundTags) {
                            if (!Intrinsics.areEqual((String) tag, "dns-out")) {
                                break;
                            }
                            leadingDnsRules.add(tag);
                        }
                        // The config's own list is changed in place, and no duplicate check is
                        // made, so two calls for the same host insert the rules twice.
                        existingRules.addAll(leadingDnsRules.size(), resolved);
                        return true;
                    }
                }
            }
        }
        return added;
    }

    /**
     * Returns text only for an JsonPrimitive whose f().a is a String. Everything else, including null input,
     * gives null.
     */
    public static String getStringValue(JsonElement jsonElement) {
        if (jsonElement != null) {
            // Numbers and booleans are also JsonPrimitive; the isString check stops getAsString
            // from turning 5 or true into "5" or "true".
            if (!(jsonElement instanceof JsonPrimitive) || !jsonElement.getAsJsonPrimitive().isString()) {
                jsonElement = null;
            }
            if (jsonElement != null) {
                return jsonElement.getAsString();
            }
        }
        return null;
    }
}
