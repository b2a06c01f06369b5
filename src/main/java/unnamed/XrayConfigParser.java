/*
 * Extracts local proxy port settings from a JSON proxy configuration, and checks and fingerprints
 * a probe description built from those ports. parseProbeInbounds parses the text with Gson and
 * walks the "inbounds" array. Each inbound passes three filters in order: its listen address must
 * classify as wildcard or loopback, its stream settings must describe plain TCP, and its port
 * field must parse. Surviving inbounds fill the SOCKS, HTTP, transparent and web-probe ports,
 * first match wins. The small helpers below it do the per-field JSON typing and number parsing.
 * isValidProbeSpec gates buildProbeFingerprint, so a fingerprint exists only for a description
 * whose strings hold no control characters and whose ports are in range.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Trace;
import android.util.Range;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.ZipException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class XrayConfigParser {
    /**
     * Treats absent, JSON null and boolean false as "off". Every other element counts as set,
     * including the string "false", the number 0 and objects, so a flag written as a string or
     * number rejects the inbound.
     */
    public static boolean isEmptyOrFalse(JsonElement el) {
        if (el == null || el instanceof JsonNull) {
            return true;
        }
        if (el instanceof JsonPrimitive) {
            JsonPrimitive value = el.getAsJsonPrimitive();
            if (value.isBoolean()) {
                return !el.getAsBoolean();
            }
        }
        return false;
    }

    /**
     * Returns null when isValidProbeSpec rejects the description, so callers never get a
     * fingerprint for out-of-range ports or unsafe strings.
     */
    public static String buildProbeFingerprint(ProbeConfig p) {
        if (!isValidProbeSpec(p)) {
            return null;
        }
        // Fields are joined with newlines. Because isSafeString rejects control characters, no
        // field can contain the separator, and each line maps to one field. Absent SOCKS or HTTP
        // ports become empty lines, which keeps the eight base lines in fixed positions. The
        // marker line and the web-probe port are appended only when that port is set. For example,
        // a description with no web-probe port yields exactly eight lines.
        return CollectionsKt.joinToString(
                CollectionsKt.plus(CollectionsKt.listOf(new String[]{
                        p.sessionId,
                        p.serviceClassName,
                        String.valueOf(p.pid),
                        String.valueOf(p.startElapsedRealtime),
                        String.valueOf(p.startSequence),
                        p.guid,
                        p.socksPort != null ? String.valueOf(p.socksPort.intValue()) : "",
                        p.httpPort != null ? String.valueOf(p.httpPort.intValue()) : ""
                }), p.webProbePort == null ? CollectionsKt.emptyList() : CollectionsKt.listOf(new String[]{
                        "web-probe-v1",
                        String.valueOf(p.webProbePort.intValue())
                })),
                "\n",
                "",
                "",
                -1,
                "...",
                null
        );
    }

    /**
     * Applies action to every entry of current that matches predicate and then calls get on
     * persistAsync. It then re-runs predicate on those same entries and throws WrappedException,
     * listing them, if any still match. The predicate must therefore reflect each entry's state
     * after action has run, or the check always fails.
     */
    public static void invalidateJournalEntries(
            List current,
            kotlin.jvm.functions.Function1 predicate,
            kotlin.jvm.functions.Function1 action,
            ClickCallback persistAsync
    ) {
        // Works on a copy of current, so the selection is fixed before action runs, even if action
        // changes the original list.
        Iterable flat = CollectionsKt.toList(current);
        List targets = new ArrayList<>();
        for (Object entry : flat) {
            Boolean b = (Boolean) predicate.invoke(entry);
            if (b) {
                targets.add(entry);
            }
        }
        // With nothing to invalidate, the method returns without calling persistAsync or running
        // the second check.
        if (targets.isEmpty()) {
            return;
        }
        Iterator it = targets.iterator();
        while (it.hasNext()) {
            Object rep = it.next();
            action.invoke(rep);
        }
        // The re-check below runs only after this call returns, and only against the entries
        // selected before action ran.
        persistAsync.get();
        List remaining = new ArrayList<>();
        for (Object entry2 : targets) {
            Boolean b = (Boolean) predicate.invoke(entry2);
            if (b) {
                remaining.add(entry2);
            }
        }
        if (!remaining.isEmpty()) {
            throw new WrappedException("Subscription replacement journals remained after invalidation: " + remaining, null);
        }
    }

    /**
     * Parses colon-separated hex groups, as used in the text of an IPv6 address. An empty string
     * gives an empty list rather than null, so the text on either side of "::" may be empty. For
     * example, "fe80:0:1" gives [65152, 0, 1].
     */
    public static final List parseHexGroups(String str) {
        if (str.length() == 0) {
            return CollectionsKt.emptyList();
        }
        // Splitting keeps empty pieces, so a leading, trailing or doubled colon creates an empty
        // group, which the length check rejects. For example, ":1" splits into "" and "1" and
        // returns null.
        List<String> parts = StringsKt.split(str, new char[]{':'}, false, 0);

        List<Integer> html = new ArrayList<>(parts.size());
        Iterator<String> it = parts.iterator();

        while (it.hasNext()) {
            String str2 = it.next();

            // Each group must hold 1 to 4 characters, which keeps every value within 0..65535.
            if (str2.length() == 0 || str2.length() > 4) {
                return null;
            }
            int j = 0;
            while (true) {
                if (j >= str2.length()) {
                    Integer result = StringsKt.toIntOrNull(str2, 16);
                    if (result == null) {
                        return null;
                    }
                    html.add(result);
                    break;
                }
                char element = str2.charAt(j);
                // Only ASCII hex digits are accepted. Checking each character first stops
                // toIntOrNull from accepting a sign such as "+f".
                if (!StringsKt.contains("0123456789abcdefABCDEF", element, false)) {
                   return null;
                }
                ++j;
            }
        }
        return html;
    }

    /**
     * Requires three non-blank strings without control characters, a positive pid and non-negative
     * start values. Every port that is present must lie in 1..65535. The web-probe port must also
     * differ from both the SOCKS and HTTP ports. SOCKS and HTTP may share a port, which happens
     * when parseProbeInbounds uses a socks or mixed inbound for both.
     */
    public static boolean isValidProbeSpec(ProbeConfig p) {

        String str = p.sessionId;
        Integer httpPort = p.httpPort;
        Integer socksPort = p.socksPort;
        Integer webProbePort = p.webProbePort;

        return isSafeString(str) && isSafeString(p.serviceClassName) && isSafeString(p.guid) && p.pid > 0 && p.startElapsedRealtime >= 0 && p.startSequence >= 0
                && (socksPort == null || (1 <= socksPort.intValue() && socksPort.intValue() < 65536))
                && (httpPort == null || (1 <= httpPort.intValue() && httpPort.intValue() < 65536))
                && (webProbePort == null || ((1 <= webProbePort.intValue() && webProbePort.intValue() < 65536) && !((socksPort != null && webProbePort.intValue() == socksPort.intValue()) || (httpPort != null && webProbePort.intValue() == httpPort.intValue()))));
    }

    /**
     * Narrows an element to JsonObject. Null, JSON null, primitives and arrays all give null, so
     * callers can test a single result.
     */
    public static JsonObject asJsonObject(JsonElement element) {
        if (!(element instanceof JsonObject)) {
            element = null;
        }
        if (element != null) {
            return element.getAsJsonObject();
        }
        return null;
    }

    /**
     * Returns a PortSet of the SOCKS, HTTP, transparent and web-probe ports. Any field that no
     * inbound supplies is null. Malformed JSON, a non-object root, or a missing or non-array
     * "inbounds" all give four nulls instead of an exception.
     */
    public static PortSet parseProbeInbounds(String text) {
        JsonObject root = null;
        try {
            JsonElement d = com.google.gson.JsonParser.parseString(text);
            root = asJsonObject(d);
        } catch (Exception e) {
        }
        if (root == null) {
            return new PortSet(null, null, null, null);
        }

        JsonElement d = root.get("inbounds");
        if (d == null) {
            return new PortSet(null, null, null, null);
        }
        if (!(d instanceof JsonArray)) {
            d = null;
        }
        if (d == null) {
            return new PortSet(null, null, null, null);
        }
        JsonArray inbounds = d.getAsJsonArray();

        Integer socksPort = null;
        Integer httpPort = null;
        Integer socksFallbackPort = null;
        Integer tproxyPort = null;
        Integer webProbePort = null;

        // Inbounds that are not objects, or that fail any filter, are skipped with continue. For
        // each port kind, the first accepted inbound in array order sets it.
        inboundLoop:
        for (Object element : inbounds) {
            JsonObject inbound = asJsonObject((JsonElement) element);
            if (inbound == null) continue;

            // Classification ends with one of three results: WILDCARD, LOOPBACK, or null. A null
            // result skips the inbound. A listen value that is not a string, such as a number,
            // gives null.
            JsonElement listen = inbound.get("listen");
            ListenAddressType addrType;
            // Missing or null listen means all interfaces; unsupported addresses give null
            classify:
            {
                if (listen == null || listen instanceof JsonNull) {
                    addrType = ListenAddressType.WILDCARD;
                    break classify;
                }
                String address = asJsonString(listen);
                if (address == null) {
                    addrType = null;
                    break classify;
                }
                // Brackets are stripped before trimming, so "[::]" becomes "::", but " [::]" keeps
                // its brackets and later fails the character check.
                if (StringsKt.startsWith(address, '[', false) && StringsKt.endsWith(address, ']', false)) {
                    address = address.substring(1, address.length() - 1);
                }
                address = StringsKt.trim((CharSequence) address).toString();
                switch (address.hashCode()) {
                    case -1204607085:
                        if (address.equals("localhost")) {
                            addrType = ListenAddressType.LOOPBACK;
                            break classify;
                        }
                        break;
                    case 1013191670:
                        if (address.equals("0.0.0.0")) {
                            addrType = ListenAddressType.WILDCARD;
                            break classify;
                        }
                        break;
                    case 1505998205:
                        if (address.equals("127.0.0.1")) {
                            addrType = ListenAddressType.LOOPBACK;
                            break classify;
                        }
                        break;
                    default:
                        break;
                }
                // From here the address must be IPv6 text, possibly with an embedded dotted IPv4
                // tail. Only the characters allowed by the next loop may appear.
                if (!StringsKt.contains(address, ':', false)) {
                    addrType = null;
                    break classify;
                }
                for (int k = 0; k < address.length(); k++) {
                    if (!StringsKt.contains("0123456789abcdefABCDEF:.", address.charAt(k), false)) {
                        addrType = null;
                        break classify;
                    }
                }
                List groups = null;
                parse:
                {
                    // The dotted tail must be four decimal octets of 1 to 3 digits each, without
                    // leading zeros, each below 256. Any failure leaves groups null, so the
                    // inbound is skipped.
                    if (StringsKt.contains(address, '.', false)) {
                        // Rewrite an embedded IPv4 tail as two hex groups
                        int colon = StringsKt.lastIndexOf(address, ':', StringsKt.getLastIndex(address), false);
                        if (colon < 0) {
                            break parse;
                        }
                        int start = colon + 1;
                        List octetTexts = StringsKt.split(address.substring(start), new char[]{'.'}, false, 0);
                        if (octetTexts.size() != 4) {
                            break parse;
                        }
                        ArrayList octets = new ArrayList<>(octetTexts.size());
                        for (String octetText : (List<String>) octetTexts) {
                            if (octetText.length() == 0 || octetText.length() > 3
                                    || octetText.length() > 1 && octetText.charAt(0) == '0') {
                                break parse;
                            }
                            for (int k = 0; k < octetText.length(); k++) {
                                char c = octetText.charAt(k);
                                if ('0' > c || c >= ':') {
                                    break parse;
                                }
                            }
                            Integer octet = StringsKt.toIntOrNull(octetText, 10);
                            if (octet == null || octet.intValue() < 0 || octet.intValue() >= 256) {
                                break parse;
                            }
                            octets.add(octet);
                        }
                        String prefix = address.substring(0, start);
                        int high = ((Number) octets.get(0)).intValue() << 8 | ((Number) octets.get(1)).intValue();
                        kotlin.text.CharsKt.checkRadix(16);
                        String highText = Integer.toString(high, 16);
                        int low = ((Number) octets.get(2)).intValue() << 8 | ((Number) octets.get(3)).intValue();
                        kotlin.text.CharsKt.checkRadix(16);
                        String lowText = Integer.toString(low, 16);
                        address = prefix + highText + ":" + lowText;
                    }
                    // Without "::" the text must hold exactly eight groups. With one "::", the
                    // head and tail are parsed separately and zeros fill the gap. Two or more "::"
                    // sequences give null.
                    int gap = StringsKt.indexOf(address, "::", 0, false);
                    if (gap < 0) {
                        List parsed = parseHexGroups(address);
                        if (parsed != null && parsed.size() == 8) {
                            groups = parsed;
                        }
                    } else if (gap == StringsKt.lastIndexOf(address, "::", StringsKt.getLastIndex(address), false)) {
                        List head = parseHexGroups(address.substring(0, gap));
                        if (head != null) {
                            List tail = parseHexGroups(address.substring(gap + 2));
                            if (tail != null) {
                                // The gap must stand for at least one group. For "::ffff:7f00:1",
                                // head is empty and tail has 3 groups, so missing is 5 and the
                                // result is [0,0,0,0,0,65535,32512,1]. Eight explicit groups
                                // around "::" make missing 0, and the address is rejected.
                                int missing = 8 - head.size() - tail.size();
                                if (missing > 0) {
                                    ArrayList zeros = new ArrayList<>(missing);
                                    for (int k = 0; k < missing; k++) {
                                        zeros.add(Integer.valueOf(0));
                                    }
                                    groups = CollectionsKt.plus(CollectionsKt.plus(head, zeros), tail);
                                }
                            }
                        }
                    }
                }
                if (groups == null) {
                    addrType = null;
                    break classify;
                }
                boolean allZero = true;
                for (Object group : groups) {
                    if (((Number) group).intValue() != 0) {
                        allZero = false;
                        break;
                    }
                }
                // "::" and every spelling of all zeros count as the wildcard address.
                if (allZero) {
                    addrType = ListenAddressType.WILDCARD;
                    break classify;
                }
                // Past this point only IPv4-mapped forms are accepted. Any nonzero value in the
                // first five groups rejects the address. This means "::1" is also rejected: its
                // sixth group is 0, not 65535.
                for (Object group : (List) CollectionsKt.take(groups, 5)) {
                    if (((Number) group).intValue() != 0) {
                        addrType = null;
                        break classify;
                    }
                }
                // IPv4-mapped addresses
                if (((Number) groups.get(5)).intValue() == 65535) {
                    if (((Number) groups.get(6)).intValue() == 0 && ((Number) groups.get(7)).intValue() == 0) {
                        addrType = ListenAddressType.WILDCARD;
                        break classify;
                    }
                    if (((Number) groups.get(6)).intValue() == 32512 && ((Number) groups.get(7)).intValue() == 1) {
                        addrType = ListenAddressType.LOOPBACK;
                        break classify;
                    }
                }
                addrType = null;
            }

            if (addrType == null) {
                continue;
            }

            JsonElement protocolElement = inbound.get("protocol");
            String protocolText;
            String protocol;
            if (protocolElement != null && (protocolText = asJsonString(protocolElement)) != null) {
                protocol = protocolText.toLowerCase(Locale.ROOT);
            } else {
                protocol = null;
            }
            // This flag is used only by the mask check below, where it rejects a non-empty udp
            // mask on a dokodemo-door inbound.
            boolean isTransparent = Intrinsics.areEqual(protocol, "dokodemo-door");

            // Only plain TCP inbounds without TLS, proxy protocol or masks are accepted
            JsonElement streamSettings = inbound.get("streamSettings");
            // Absent or null streamSettings pass with no checks. Any other value that is not an
            // object skips the inbound.
            if (streamSettings != null && !(streamSettings instanceof JsonNull)) {
                JsonObject stream = asJsonObject(streamSettings);
                if (stream == null) {
                    continue;
                }
                // The network is read from "method", falling back to "network". If a value is
                // present, it must be the string "tcp" or "raw", in any case. A value that is not
                // a string becomes null, which is not in the set, so the inbound is skipped.
                JsonElement network = stream.get("method");
                if (network == null || network instanceof JsonNull) {
                    network = stream.get("network");
                    if (network == null || network instanceof JsonNull) {
                        network = null;
                    }
                }
                if (network != null) {
                    Set allowedNetworks = kotlin.collections.SetsKt.setOf(new String[]{"tcp", "raw"});
                    String networkText = asJsonString(network);
                    String networkName = networkText != null ? networkText.toLowerCase(Locale.ROOT) : null;
                    if (!CollectionsKt.contains(allowedNetworks, networkName)) {
                        continue;
                    }
                }
                JsonElement security = stream.get("security");
                if (security == null || security instanceof JsonNull) {
                    security = null;
                }
                // If security is present, it must be the empty string or "none". Any other value
                // or type skips the inbound.
                if (security != null) {
                    Set allowedSecurity = kotlin.collections.SetsKt.setOf(new String[]{"", "none"});
                    String securityText = asJsonString(security);
                    String securityName = securityText != null ? securityText.toLowerCase(Locale.ROOT) : null;
                    if (!CollectionsKt.contains(allowedSecurity, securityName)) {
                        continue;
                    }
                }
                // "rawSettings" takes priority over "tcpSettings". Whichever is present must be an
                // object with acceptProxyProtocol off, and it may carry only a header whose type
                // is "none".
                JsonElement rawSettings = stream.get("rawSettings");
                if (rawSettings == null || rawSettings instanceof JsonNull) {
                    rawSettings = stream.get("tcpSettings");
                    if (rawSettings == null || rawSettings instanceof JsonNull) {
                        rawSettings = null;
                    }
                }
                if (rawSettings != null) {
                    JsonObject raw = asJsonObject(rawSettings);
                    if (raw == null || !isEmptyOrFalse(raw.get("acceptProxyProtocol"))) {
                        continue;
                    }
                    JsonElement header = raw.get("header");
                    if (header == null || header instanceof JsonNull) {
                        header = null;
                    }
                    if (header != null) {
                        JsonObject headerObject = asJsonObject(header);
                        JsonElement type;
                        String typeText;
                        String headerType;
                        if (headerObject != null && (type = headerObject.get("type")) != null
                                && (typeText = asJsonString(type)) != null) {
                            headerType = typeText.toLowerCase(Locale.ROOT);
                        } else {
                            headerType = null;
                        }
                        // A header that is not an object, that has no type, or whose type is not a
                        // string gives null here and skips the inbound.
                        if (!Intrinsics.areEqual(headerType, "none")) {
                            continue;
                        }
                    }
                }
                JsonElement sockopt = stream.get("sockopt");
                if (sockopt == null || sockopt instanceof JsonNull) {
                    sockopt = null;
                }
                // If sockopt is present, it must be an object with acceptProxyProtocol off.
                if (sockopt != null) {
                    JsonObject sockoptObject = asJsonObject(sockopt);
                    if (sockoptObject == null || !isEmptyOrFalse(sockoptObject.get("acceptProxyProtocol"))
                            || addrType == ListenAddressType.WILDCARD && !isEmptyOrFalse(sockoptObject.get(""))) {
                        continue;
                    }
                }
                JsonElement finalmask = stream.get("finalmask");
                if (finalmask == null || finalmask instanceof JsonNull) {
                    finalmask = null;
                }
                if (finalmask != null) {
                    JsonObject masks = asJsonObject(finalmask);
                    if (masks == null) {
                        continue;
                    }
                    // A "tcp" or "udp" key that is absent or null passes. An empty array also
                    // passes. A non-empty "udp" array passes unless the inbound is dokodemo-door.
                    // A non-empty "tcp" array, or any value that is not an array, skips the whole
                    // inbound.
                    for (String key : (List<String>) CollectionsKt.listOf(new String[]{"tcp", "udp"})) {
                        JsonElement mask = masks.get(key);
                        if (mask != null) {
                            if (mask instanceof JsonNull) {
                                mask = null;
                            }
                            if (mask == null || mask instanceof JsonArray
                                    && (!Intrinsics.areEqual(key, "tcp") && !isTransparent || mask.getAsJsonArray().size() == 0)) {
                                continue;
                            }
                            continue inboundLoop;
                        }
                    }
                }
            }

            // Port may be a number or a comma-separated list of ports and ranges; the first start is used
            JsonElement portElement = inbound.get("port");
            // An inbound without a port is skipped. Its listen address and stream settings have
            // already been checked, but they have no further effect.
            if (portElement == null) continue;
            Integer port;
            parsePort:
            {
                invalid:
                {
                    if (portElement instanceof JsonPrimitive) {
                        JsonPrimitive primitive = portElement.getAsJsonPrimitive();
                        boolean isNumber = primitive.isNumber();
                        if (isNumber || primitive.isString()) {
                            if (isNumber) {
                                // A numeric port is parsed from its text, so 1080 passes and
                                // 1080.5 or 0 give null.
                                port = parsePortNumber(primitive.getAsString());
                                break parsePort;
                            }
                            String portText = primitive.getAsString();
                            port = null;
                            // In a string port, every non-empty comma-separated part must be
                            // valid, or the whole port is null. The start of the first part is
                            // kept. For example, "2000-2010, 1080" gives 2000, while "2000-2010,
                            // x" gives null. A string of only commas or spaces also gives null.
                            for (String part : (List<String>) StringsKt.split(portText, new char[]{','}, false, 0)) {
                                String range = StringsKt.trim((CharSequence) part).toString();
                                if (range.length() == 0) {
                                    continue;
                                }
                                int dash = StringsKt.indexOf(range, '-', 0, false);
                                int first;
                                int last;
                                if (dash < 0) {
                                    // A single port with a leading zero, such as "080",
                                    // invalidates the field.
                                    if (range.length() > 1 && range.charAt(0) == '0') {
                                        break invalid;
                                    }
                                    Integer single = parsePortNumber(range);
                                    if (single == null) {
                                        break invalid;
                                    }
                                    last = single;
                                    first = last;
                                } else {
                                    Integer from = parsePortNumber(range.substring(0, dash));
                                    if (from == null) {
                                        break invalid;
                                    }
                                    first = from;
                                    Integer to = parsePortNumber(range.substring(dash + 1));
                                    if (to == null) {
                                        break invalid;
                                    }
                                    last = to;
                                }
                                // A reversed range such as "2010-2000" invalidates the whole
                                // field.
                                if (last < first) {
                                    break invalid;
                                }
                                if (port == null) {
                                    port = first;
                                }
                            }
                            break parsePort;
                        }
                    }
                }
                // Reached for non-primitive ports, such as arrays or objects, for booleans, and
                // for any part that breaks out of the invalid block.
                port = null;
            }
            if (port == null) continue;

            JsonElement settings = inbound.get("settings");
            // Settings may be absent, JSON null or an object. Any other type skips the inbound.
            if (settings != null && !(settings instanceof JsonNull) && !(settings instanceof JsonObject)) {
                continue;
            }

            JsonElement tagElement = inbound.get("tag");
            String tag = tagElement != null ? asJsonString(tagElement) : null;

            // An inbound carrying the web-probe tag never fills the SOCKS, HTTP or transparent
            // ports, even when the checks below reject it.
            if (Intrinsics.areEqual(tag, "rocket-web-probe")) {
                if (webProbePort == null) {
                    // The probe inbound counts only with its routing rules and a single blackhole block outbound
                    boolean activeProbeInbound;
                    try {
                        activeProbeInbound = false;
                        if (Intrinsics.areEqual(ProxyRoutingConfig.getString(inbound, "tag"), "rocket-web-probe")
                                && Intrinsics.areEqual(ProxyRoutingConfig.getString(inbound, "listen"), "127.0.0.1")
                                && Intrinsics.areEqual(ProxyRoutingConfig.getString(inbound, "protocol"), "http")) {
                            JsonElement probeSettings = inbound.get("settings");
                            if (probeSettings != null) {
                                JsonObject settingsObject = ProxyRoutingConfig.asObject(probeSettings);
                                if (settingsObject != null && settingsObject.size() == 0) {
                                    android.util.Pair route = ProxyRoutingConfig.findProxyTarget(root);
                                    if (route != null) {
                                        JsonObject routing = (JsonObject) root.get("routing");
                                        if (routing != null) {
                                            JsonArray rules = routing.getAsJsonArray("rules");
                                            if (rules != null && rules.size() >= 2
                                                    && Intrinsics.areEqual((JsonElement) rules.get(0), ProxyRoutingConfig.probeRule(route))
                                                    && Intrinsics.areEqual((JsonElement) rules.get(1), ProxyRoutingConfig.blockRule())) {
                                                JsonArray outbounds = root.getAsJsonArray("outbounds");
                                                if (outbounds != null) {
                                                    ArrayList blockOutbounds = new ArrayList<>();
                                                    for (Object outbound : outbounds) {
                                                        JsonObject outboundObject = ProxyRoutingConfig.asObject((JsonElement) outbound);
                                                        if (Intrinsics.areEqual(outboundObject != null
                                                                ? ProxyRoutingConfig.getString(outboundObject, "tag") : null,
                                                                "rocket-web-probe-block")) {
                                                            blockOutbounds.add(outbound);
                                                        }
                                                    }
                                                    if (blockOutbounds.size() == 1) {
                                                        JsonObject blockOutbound = ProxyRoutingConfig.asObject((JsonElement) CollectionsKt.first(blockOutbounds));
                                                        if (Intrinsics.areEqual(blockOutbound != null
                                                                ? ProxyRoutingConfig.getString(blockOutbound, "protocol") : null,
                                                                "blackhole")) {
                                                            activeProbeInbound = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any exception during this structural check only marks the inbound as not
                        // active, so a malformed routing section cannot abort the whole parse.
                        activeProbeInbound = false;
                    }

                    if (activeProbeInbound) {
                        webProbePort = port;
                    }
                }
            } else if (protocol != null) {
                switch (protocol.hashCode()) {
                    case -716144887: {
                        // A dokodemo-door inbound sets the transparent port only if it carries the
                        // tag "dns-in", and only the first such inbound counts.
                        if (!protocol.equals("dokodemo-door") || tproxyPort != null) {
                            break;
                        }
                        JsonElement dnsTag = inbound.get("tag");
                        if (Intrinsics.areEqual(dnsTag != null ? asJsonString(dnsTag) : null, "dns-in")) {
                            tproxyPort = port;
                        }
                        break;
                    }
                    case 3213448:
                        if (!protocol.equals("http") || httpPort != null) {
                            break;
                        }
                        httpPort = port;
                        break;
                    // A mixed inbound fills whichever of the SOCKS and HTTP ports are still empty.
                    // For example, a socks inbound on 1080 followed by a mixed inbound on 2080
                    // gives SOCKS 1080 and HTTP 2080.
                    case 103910395:
                        if (!protocol.equals("mixed")) {
                            break;
                        }
                        if (socksPort == null) {
                            socksPort = port;
                        }
                        if (httpPort == null) {
                            httpPort = port;
                        }
                        break;
                    // The fallback remembers the first socks-protocol port only. Mixed inbounds do
                    // not set it, because they have already filled the HTTP port.
                    case 109610287:
                        if (!protocol.equals("socks")) {
                            break;
                        }
                        if (socksPort == null) {
                            socksPort = port;
                        }
                        if (socksFallbackPort == null) {
                            socksFallbackPort = port;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // With no http or mixed inbound, HTTP falls back to the first socks inbound. For example,
        // a single socks inbound on 1080 gives 1080 for both ports.
        Integer mergedHttpPort = httpPort == null ? socksFallbackPort : httpPort;
        return new PortSet(socksPort, mergedHttpPort, tproxyPort, webProbePort);
    }

    /**
     * Accepts only plain decimal digits with a value in 1..65535. Leading zeros are allowed here,
     * so "0080" gives 80. Callers that reject them check separately.
     */
    public static Integer parsePortNumber(String str) {
        Long l = parseDigitsToLong(str);
        if (l == null) {
            return null;
        }
        long k = l.longValue();
        if (1 <= k && k < 65536) {
            return Integer.valueOf((int) l.longValue());
        }
        return null;
    }

    /**
     * Returns text only for JSON string primitives. Numbers and booleans give null rather than
     * their text.
     */
    public static String asJsonString(JsonElement element) {
        if (!(element instanceof JsonPrimitive)) {
            element = null;
        }
        if (element != null) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (!primitive.isString()) {
                primitive = null;
            }
            if (primitive != null) {
                return primitive.getAsString();
            }
        }
        return null;
    }

    /**
     * Any non-digit, including a sign, whitespace or a decimal point, gives null. ':' is the
     * character right after '9', so the range check admits exactly '0' through '9'.
     */
    public static Long parseDigitsToLong(String str) {
        if (str.length() <= 0) {
            return null;
        }
        for (int i = 0; i < str.length(); i++) {
            char element = str.charAt(i);
            if ('0' > element || element >= ':') {
                return null;
            }
        }
        // Digit strings too large for a long, such as twenty nines, make toLongOrNull return null,
        // so an overflowing value is rejected rather than wrapped.
        return StringsKt.toLongOrNull(str);
    }

    /**
     * True only for strings that are not blank and contain no ISO control characters. Newlines are
     * control characters, so they are rejected, which is why these strings cannot break the
     * newline-separated fingerprint.
     */
    public static boolean isSafeString(String str) {
        if (!StringsKt.isBlank(str)) {
            for (int i = 0; i < str.length(); i++) {
                char charAt = str.charAt(i);

                if (Character.isISOControl(charAt)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
