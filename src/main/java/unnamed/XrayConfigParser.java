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

public abstract class XrayConfigParser {
    public static Method beginSectionMethod;
    public static Method endSectionMethod;
    public static long traceTagApp;
    public static Method isTagEnabledMethod;
    public static Method traceCounterMethod;

    public static v7 cameraUseCaseAdapterProvider;

    public static boolean isEmptyOrFalse(d41 el) {
        if (el == null || el instanceof i41) {
            return true;
        }
        if (el instanceof l41) {
            Object value = el.f().a;
            if (value instanceof Boolean) {
                return !el.b();
            }
        }
        return false;
    }


    public static void applyPaddingListener(final View view, final f53 listener) {
        final int initPadLeft = view.getPaddingStart();
        final int initPadTop = view.getPaddingTop();
        final int initPadRight = view.getPaddingEnd();
        final int initPadBottom = view.getPaddingBottom();

        g53 paddingValues = new g53();
        paddingValues.a = initPadLeft;
        paddingValues.b = initPadTop;
        paddingValues.c = initPadRight;
        paddingValues.d = initPadBottom;

        gp2 insetsListener = new gp2(4, listener, paddingValues);
        WeakHashMap viewMap = v33.a;
        m33.c(view, insetsListener);

        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        } else {
            view.addOnAttachStateChangeListener(new d53());
        }
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static String buildProbeFingerprint(ProbeConfig p) {
        if (!isValidProbeSpec(p)) {
            return null;
        }
        return jx.i1(
                jx.o1(kx.O0(new String[]{
                        p.id,
                        p.name,
                        String.valueOf(p.version),
                        String.valueOf(p.createdAt),
                        String.valueOf(p.updatedAt),
                        p.label,
                        p.socksPort != null ? String.valueOf(p.socksPort.intValue()) : "",
                        p.httpPort != null ? String.valueOf(p.httpPort.intValue()) : ""
                }), p.webProbePort == null ? wg0.a : kx.O0(new String[]{
                        "web-probe-v1",
                        String.valueOf(p.webProbePort.intValue())
                })),
                "\n",
                null,
                null,
                null,
                62
        );
    }

    public static fi0 readZipEocd(RandomAccessFile raf) throws IOException {
        long l = raf.length();
        long minFile = l - 22;
        if (minFile < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        long maxFile = Math.max(l - 65558, 0L);

        int expected = Integer.reverseBytes(101010256);
        do {
            raf.seek(minFile);
            if (raf.readInt() == expected) {
                raf.skipBytes(2); // disk number
                raf.skipBytes(2); // disk with central dir
                raf.skipBytes(2); // number of entries on disk
                raf.skipBytes(2); // number of entries in central dir

                fi0 centralDirectory = new fi0();
                centralDirectory.b = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL; //size of central directory
                centralDirectory.a = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL; //offset of central directory
                return centralDirectory;
            }
            minFile--;
        } while (minFile >= maxFile);

        throw new ZipException("End Of Central Directory signature not found");
    }

    public static void packIntsToBytes(int[] values, int width, byte[] out) {
        int halfCount = values.length * 2;
        int[] halves = new int[halfCount];
        int sign = values[values.length - 1] >> 31;
        int count = values.length;
        // Split each int into 16-bit halves, sign-extending the top one
        for (int pos = halfCount, index = count - 1; index >= 0; ) {
            int word = values[index--];
            halves[pos - 1] = (sign << 16) | (word >>> 16);
            halves[pos - 2] = word;
            pos -= 2;
            sign = word;
        }

        int shift = 32 - width;
        int bit = 0;
        int carry = 0;
        // Emit signed window digits; the bit offset carries over between halves
        for (int half = 0; half < halfCount; half++) {
            int current = halves[half];
            while (bit < 16) {
                int bits = current >>> bit;
                if ((bits & 1) == carry) {
                    bit++;
                } else {
                    int digit = (bits | 1) << shift;
                    out[(half << 4) + bit] = (byte) (digit >> shift);
                    bit += width;
                    carry = digit >>> 31;
                }
            }
            bit -= 16;
        }
    }

    public static void unwrapInvocationException(Exception e) {
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            uc0.k(cause);
        }
    }

    public static void invalidateJournalEntries(
            List current,
            ResultMapper predicate,
            ResultMapper action,
            ValueSupplier persistAsync
    ) {
        Iterable flat = jx.A1(jx.D1(current));
        List targets = new ArrayList<>();
        for (Object entry : flat) {
            Boolean b = (Boolean) predicate.invoke(entry);
            if (b) {
                targets.add(entry);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        Iterator it = targets.iterator();
        while (it.hasNext()) {
            Object rep = it.next();
            action.invoke(rep);
        }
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

    public static final List parseHexGroups(String str) {
        if (str.length() == 0) {
            return wg0.a;
        }
        List<String> parts = fl2.c0(str, new char[]{}, 0, 6);

        List<Integer> html = new ArrayList<>(lx.S0(parts, 10));
        Iterator<String> it = parts.iterator();

        while (it.hasNext()) {
            String str2 = it.next();

            if (str2.length() == 0 || str2.length() > 4) {
                return null;
            }
            int j = 0;
            while (true) {
                if (j >= str2.length()) {
                    Integer result = jl2.C(16, str2);
                    if (result == null) {
                        return null;
                    }
                    html.add(result);
                    break;
                }
                char element = str2.charAt(j);
                if (!fl2.G("0123456789abcdefABCDEF", element)) {
                   return null;
                }
                ++j;
            }
        }
        return html;
    }

    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return fu2.c();
        }
        boolean isTagEnabled;
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            Object result = isTagEnabledMethod.invoke(null, traceTagApp);
            isTagEnabled = (Boolean) result;
        } catch (Exception e) {
            unwrapInvocationException(e);
            isTagEnabled = false;
        }
        return isTagEnabled;
    }

    public static boolean isValidProbeSpec(ProbeConfig p) {

        String str = p.id;
        Integer httpPort = p.httpPort;
        Integer socksPort = p.socksPort;
        Integer webProbePort = p.webProbePort;

        return isSafeString(str) && isSafeString(p.name) && isSafeString(p.label) && p.version > 0 && p.createdAt >= 0 && p.updatedAt >= 0
                && (socksPort == null || (1 <= socksPort.intValue() && socksPort.intValue() < 65536))
                && (httpPort == null || (1 <= httpPort.intValue() && httpPort.intValue() < 65536))
                && (webProbePort == null || ((1 <= webProbePort.intValue() && webProbePort.intValue() < 65536) && !((socksPort != null && webProbePort.intValue() == socksPort.intValue()) || (httpPort != null && webProbePort.intValue() == httpPort.intValue()))));
    }

    public static j41 asJsonObject(d41 element) {
        if (!(element instanceof j41)) {
            element = null;
        }
        if (element != null) {
            return element.e();
        }
        return null;
    }

    public static PortSet parseProbeInbounds(String text) {
        j41 root = null;
        try {
            d41 d = Checks2.parseJson(text);
            root = asJsonObject(d);
        } catch (Exception e) {
        }
        if (root == null) {
            return new PortSet(null, null, null, null);
        }

        d41 d = root.m("inbounds");
        if (d == null) {
            return new PortSet(null, null, null, null);
        }
        if (!(d instanceof c41)) {
            d = null;
        }
        if (d == null) {
            return new PortSet(null, null, null, null);
        }
        c41 inbounds = d.d();

        Integer socksPort = null;
        Integer httpPort = null;
        Integer socksFallbackPort = null;
        Integer tproxyPort = null;
        Integer webProbePort = null;

        inboundLoop:
        for (Object element : inbounds.a) {
            j41 inbound = asJsonObject((d41) element);
            if (inbound == null) continue;

            d41 listen = inbound.m("listen");
            ListenAddressType addrType;
            // Missing or null listen means all interfaces; unsupported addresses give null
            classify:
            {
                if (listen == null || listen instanceof i41) {
                    addrType = ListenAddressType.WILDCARD;
                    break classify;
                }
                String address = asJsonString(listen);
                if (address == null) {
                    addrType = null;
                    break classify;
                }
                if (fl2.e0(address, '[') && fl2.I(address, ']')) {
                    address = address.substring(1, address.length() - 1);
                }
                address = fl2.l0(address).toString();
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
                        if (address.equals("")) {
                            addrType = ListenAddressType.LOOPBACK;
                            break classify;
                        }
                        break;
                    default:
                        break;
                }
                if (!fl2.G(address, ':')) {
                    addrType = null;
                    break classify;
                }
                for (int k = 0; k < address.length(); k++) {
                    if (!fl2.G("0123456789abcdefABCDEF:.", address.charAt(k))) {
                        addrType = null;
                        break classify;
                    }
                }
                List groups = null;
                parse:
                {
                    if (fl2.G(address, '.')) {
                        // Rewrite an embedded IPv4 tail as two hex groups
                        int colon = fl2.S(address, ':', 0, 6);
                        if (colon < 0) {
                            break parse;
                        }
                        int start = colon + 1;
                        List octetTexts = fl2.c0(address.substring(start), new char[]{}, 0, 6);
                        if (octetTexts.size() != 4) {
                            break parse;
                        }
                        ArrayList octets = new ArrayList<>(lx.S0(octetTexts, 10));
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
                            Integer octet = jl2.C(10, octetText);
                            if (octet == null || octet.intValue() < 0 || octet.intValue() >= 256) {
                                break parse;
                            }
                            octets.add(octet);
                        }
                        String prefix = address.substring(0, start);
                        int high = ((Number) octets.get(0)).intValue() << 8 | ((Number) octets.get(1)).intValue();
                        w60.h(16);
                        String highText = Integer.toString(high, 16);
                        int low = ((Number) octets.get(2)).intValue() << 8 | ((Number) octets.get(3)).intValue();
                        w60.h(16);
                        String lowText = Integer.toString(low, 16);
                        address = prefix + highText + ":" + lowText;
                    }
                    int gap = fl2.N(address, "::", 0, false, 6);
                    if (gap < 0) {
                        List parsed = parseHexGroups(address);
                        if (parsed != null && parsed.size() == 8) {
                            groups = parsed;
                        }
                    } else if (gap == fl2.R(6, address, "::")) {
                        List head = parseHexGroups(address.substring(0, gap));
                        if (head != null) {
                            List tail = parseHexGroups(address.substring(gap + 2));
                            if (tail != null) {
                                int missing = 8 - head.size() - tail.size();
                                if (missing > 0) {
                                    ArrayList zeros = new ArrayList<>(missing);
                                    for (int k = 0; k < missing; k++) {
                                        zeros.add(Integer.valueOf(0));
                                    }
                                    groups = jx.o1(jx.o1(head, zeros), tail);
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
                if (allZero) {
                    addrType = ListenAddressType.WILDCARD;
                    break classify;
                }
                for (Object group : (List) jx.v1(groups, 5)) {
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

            d41 protocolElement = inbound.m("protocol");
            String protocolText;
            String protocol;
            if (protocolElement != null && (protocolText = asJsonString(protocolElement)) != null) {
                protocol = protocolText.toLowerCase(Locale.ROOT);
            } else {
                protocol = null;
            }
            boolean isTransparent = cb3.c(protocol, "dokodemo-door");

            // Only plain TCP inbounds without TLS, proxy protocol or masks are accepted
            d41 streamSettings = inbound.m("streamSettings");
            if (streamSettings != null && !(streamSettings instanceof i41)) {
                j41 stream = asJsonObject(streamSettings);
                if (stream == null) {
                    continue;
                }
                d41 network = stream.m("method");
                if (network == null || network instanceof i41) {
                    network = stream.m("network");
                    if (network == null || network instanceof i41) {
                        network = null;
                    }
                }
                if (network != null) {
                    Set allowedNetworks = kf.P0(new String[]{"tcp", "raw"});
                    String networkText = asJsonString(network);
                    String networkName = networkText != null ? networkText.toLowerCase(Locale.ROOT) : null;
                    if (!jx.X0(allowedNetworks, networkName)) {
                        continue;
                    }
                }
                d41 security = stream.m("security");
                if (security == null || security instanceof i41) {
                    security = null;
                }
                if (security != null) {
                    Set allowedSecurity = kf.P0(new String[]{"", "none"});
                    String securityText = asJsonString(security);
                    String securityName = securityText != null ? securityText.toLowerCase(Locale.ROOT) : null;
                    if (!jx.X0(allowedSecurity, securityName)) {
                        continue;
                    }
                }
                d41 rawSettings = stream.m("rawSettings");
                if (rawSettings == null || rawSettings instanceof i41) {
                    rawSettings = stream.m("tcpSettings");
                    if (rawSettings == null || rawSettings instanceof i41) {
                        rawSettings = null;
                    }
                }
                if (rawSettings != null) {
                    j41 raw = asJsonObject(rawSettings);
                    if (raw == null || !isEmptyOrFalse(raw.m("acceptProxyProtocol"))) {
                        continue;
                    }
                    d41 header = raw.m("header");
                    if (header == null || header instanceof i41) {
                        header = null;
                    }
                    if (header != null) {
                        j41 headerObject = asJsonObject(header);
                        d41 type;
                        String typeText;
                        String headerType;
                        if (headerObject != null && (type = headerObject.m("type")) != null
                                && (typeText = asJsonString(type)) != null) {
                            headerType = typeText.toLowerCase(Locale.ROOT);
                        } else {
                            headerType = null;
                        }
                        if (!cb3.c(headerType, "none")) {
                            continue;
                        }
                    }
                }
                d41 sockopt = stream.m("sockopt");
                if (sockopt == null || sockopt instanceof i41) {
                    sockopt = null;
                }
                if (sockopt != null) {
                    j41 sockoptObject = asJsonObject(sockopt);
                    if (sockoptObject == null || !isEmptyOrFalse(sockoptObject.m("acceptProxyProtocol"))
                            || addrType == ListenAddressType.WILDCARD && !isEmptyOrFalse(sockoptObject.m(""))) {
                        continue;
                    }
                }
                d41 finalmask = stream.m("finalmask");
                if (finalmask == null || finalmask instanceof i41) {
                    finalmask = null;
                }
                if (finalmask != null) {
                    j41 masks = asJsonObject(finalmask);
                    if (masks == null) {
                        continue;
                    }
                    for (String key : (List<String>) kx.O0(new String[]{"tcp", "udp"})) {
                        d41 mask = masks.m(key);
                        if (mask != null) {
                            if (mask instanceof i41) {
                                mask = null;
                            }
                            if (mask == null || mask instanceof c41
                                    && (!cb3.c(key, "tcp") && !isTransparent || mask.d().a.size() == 0)) {
                                continue;
                            }
                            continue inboundLoop;
                        }
                    }
                }
            }

            // Port may be a number or a comma-separated list of ports and ranges; the first start is used
            d41 portElement = inbound.m("port");
            if (portElement == null) continue;
            Integer port;
            parsePort:
            {
                invalid:
                {
                    if (portElement instanceof l41) {
                        l41 primitive = portElement.f();
                        Serializable value = primitive.a;
                        boolean isNumber = value instanceof Number;
                        if (isNumber || value instanceof String) {
                            if (isNumber) {
                                port = parsePortNumber(primitive.h());
                                break parsePort;
                            }
                            String portText = primitive.h();
                            port = null;
                            for (String part : (List<String>) fl2.c0(portText, new char[]{','}, 0, 6)) {
                                String range = fl2.l0(part).toString();
                                if (range.length() == 0) {
                                    continue;
                                }
                                int dash = fl2.M(range, '-', 0, 6);
                                int first;
                                int last;
                                if (dash < 0) {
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
                port = null;
            }
            if (port == null) continue;

            d41 settings = inbound.m("settings");
            if (settings != null && !(settings instanceof i41) && !(settings instanceof j41)) {
                continue;
            }

            d41 tagElement = inbound.m("tag");
            String tag = tagElement != null ? asJsonString(tagElement) : null;

            if (cb3.c(tag, "rocket-web-probe")) {
                if (webProbePort == null) {
                    // The probe inbound counts only with its routing rules and a single blackhole block outbound
                    boolean activeProbeInbound;
                    try {
                        activeProbeInbound = false;
                        if (cb3.c(ProxyRoutingConfig.getStringField(inbound, "tag"), "rocket-web-probe")
                                && cb3.c(ProxyRoutingConfig.getStringField(inbound, "listen"), "")
                                && cb3.c(ProxyRoutingConfig.getStringField(inbound, "protocol"), "http")) {
                            d41 probeSettings = inbound.m("settings");
                            if (probeSettings != null) {
                                j41 settingsObject = ProxyRoutingConfig.asObject(probeSettings);
                                if (settingsObject != null && settingsObject.a.d == 0) {
                                    ProbeRoute route = ProxyRoutingConfig.probeRoute(root);
                                    if (route != null) {
                                        j41 routing = (j41) root.a.get("routing");
                                        if (routing != null) {
                                            c41 rules = routing.n("rules");
                                            if (rules != null && rules.a.size() >= 2
                                                    && cb3.c((d41) rules.a.get(0), ProxyRoutingConfig.probeRouteRule(route))
                                                    && cb3.c((d41) rules.a.get(1), ProxyRoutingConfig.probeBlockRule())) {
                                                c41 outbounds = root.n("outbounds");
                                                if (outbounds != null) {
                                                    ArrayList blockOutbounds = new ArrayList<>();
                                                    for (Object outbound : outbounds.a) {
                                                        j41 outboundObject = ProxyRoutingConfig.asObject((d41) outbound);
                                                        if (cb3.c(outboundObject != null
                                                                ? ProxyRoutingConfig.getStringField(outboundObject, "tag") : null,
                                                                "rocket-web-probe-block")) {
                                                            blockOutbounds.add(outbound);
                                                        }
                                                    }
                                                    if (blockOutbounds.size() == 1) {
                                                        j41 blockOutbound = ProxyRoutingConfig.asObject((d41) jx.r1(blockOutbounds));
                                                        if (cb3.c(blockOutbound != null
                                                                ? ProxyRoutingConfig.getStringField(blockOutbound, "protocol") : null,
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
                        activeProbeInbound = false;
                    }

                    if (activeProbeInbound) {
                        webProbePort = port;
                    }
                }
            } else if (protocol != null) {
                switch (protocol.hashCode()) {
                    case -716144887: {
                        if (!protocol.equals("dokodemo-door") || tproxyPort != null) {
                            break;
                        }
                        d41 dnsTag = inbound.m("tag");
                        if (cb3.c(dnsTag != null ? asJsonString(dnsTag) : null, "dns-in")) {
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
        Integer mergedHttpPort = httpPort == null ? socksFallbackPort : httpPort;
        return new PortSet(socksPort, mergedHttpPort, tproxyPort, webProbePort);
    }

    public static PorterDuff.Mode toPorterDuffMode(int i, PorterDuff.Mode mode) {
        if (i != 3) {
            if (i != 5) {
                if (i != 9) {
                    switch (i) {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;
                        case 16:
                            return PorterDuff.Mode.ADD;
                        default:
                            return mode;
                    }
                }
                return PorterDuff.Mode.SRC_ATOP;
            }
            return PorterDuff.Mode.SRC_IN;
        }
        return PorterDuff.Mode.SRC_OVER;
    }

    public static void writeTraceCounter(int value, String name) {
        if (Build.VERSION.SDK_INT >= 29) {
            String truncated = truncateTraceName(name);
            fu2.d(value, truncated);
            return;
        }
        String truncated2 = truncateTraceName(name);
        try {
            if (traceCounterMethod == null) {
                traceCounterMethod = Trace.class.getMethod("traceCounter", Long.TYPE, String.class, Integer.TYPE);
            }
            Method method = traceCounterMethod;
            method.invoke(null, traceTagApp, truncated2, value);
        } catch (Exception e) {
            unwrapInvocationException(e);
        }
    }

    public static final void bindUseCase(ur useCase, eq useCaseSpec, m52 func) throws vs {

        v7 provider = cameraUseCaseAdapterProvider;
        if (provider == null) {
            mi0.l("mCameraUseCaseAdapterProvider must be initialized first!");
            return;
        }
        String key = useCase.c();
        ks allCameraProviders = (ks) provider.b;
        wr camera = allCameraProviders.b(key);
        u4 forwardingCameraInfo = new u4(camera.q(), fr.a);

        lc defaults = lc.e;
        xs adapter = new xs(
                camera,
                null,
                forwardingCameraInfo,
                null,
                defaults,
                defaults,
                (yo) provider.c,
                (ae0) provider.e,
                (jz2) provider.d);
        synchronized (adapter.k) {

        }
        List items = (List) useCaseSpec.e;
        synchronized (adapter.k) {
            adapter.h = items;
        }
        synchronized (adapter.k) {

        }
        Range range = (Range) useCaseSpec.c;
        synchronized (adapter.k) {
            adapter.i = range;
        }
        List useCases = (List) useCaseSpec.g;
        Objects.toString(useCases);
        Objects.toString(func);
        ud1.m("CameraUseCaseAdapter");
        synchronized (adapter.k) {
            v4 primary = adapter.a;
            cr extendedConfig = adapter.j;
            primary.e(extendedConfig);
            v4 secondary = adapter.b;
            if (secondary != null) {
                secondary.e(extendedConfig);
            }
            LinkedHashSet set = new LinkedHashSet<>(adapter.e);
            set.addAll(useCases);
            HashMap useCaseConfigToUpdate = xs.j(set, func);
            try {
                adapter.s(set, adapter.b != null);
            } catch (IllegalArgumentException e) {
                throw new vs(e);
            } finally {
                xs.D(useCaseConfigToUpdate);
            }
        }
    }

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


    public static String asJsonString(d41 element) {
        if (!(element instanceof l41)) {
            element = null;
        }
        if (element != null) {
            l41 primitive = element.f();
            if (!(primitive.a instanceof String)) {
                primitive = null;
            }
            if (primitive != null) {
                return primitive.h();
            }
        }
        return null;
    }

    public static String truncateTraceName(String message) {
        if (message.length() <= 127) {
            return message;
        }
        return message.substring(0, 127);
    }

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
        return jl2.E(str);
    }

    public static boolean isSafeString(String str) {
        if (!fl2.P(str)) {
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
