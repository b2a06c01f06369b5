/*
 * Central helper for a local proxy service. It reads user preferences from MMKV settings storage,
 * through AppConfigHandler, to derive ports, DNS lists, locale, MTU and feature flags. It also
 * plans each session's ports in the volatile `state`, written under `stateLock`:
 * prepareLocalProxyPorts creates it, updateProxyPorts (alias reservePorts) accepts the ports a
 * parsed config really uses, and bindRunningState (alias publishPorts) stores a newline-separated
 * record under "vpn_runtime_proxy_ports". getRunningProxyPorts reads that record back and verifies
 * it against live services. Separately, routing rulesets are loaded, replaced and merged, and
 * bundled geo assets are copied under `assetLock`, with marker files recording what was installed.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.Language;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RoutingType;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.VpnInterfaceAddressConfig;
import com.belvetec.ang.handler.AppConfigHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import androidx.appcompat.app.AppCompatDelegate;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

/**
 * Every field and method is static, so INSTANCE carries no state of its own and only gives callers
 * a single object to reference.
 */
public final class LocalProxyManager {
    public static final LocalProxyManager INSTANCE = new LocalProxyManager();

    /**
     * Current session's port plan; null until prepareLocalProxyPorts succeeds. It is written only
     * while holding stateLock and is replaced as a whole, so unlocked readers such as getProxyPort
     * see either the old plan or the new one.
     */
    public static volatile ProxyState state;
    /**
     * Guards the read-check-replace sequences on `state` in prepareLocalProxyPorts,
     * bindRunningState and updateProxyPorts, so two of them cannot interleave and lose an update.
     */
    public static final Object stateLock;
    /**
     * Serializes copyAssets callers in this process so two threads never copy, rename or mark the
     * same asset at once; pid-suffixed temp names handle other processes.
     */
    public static final Object assetLock;
    /**
     * Maps an asset name to its checksum string for the life of the process and is never evicted;
     * it is keyed by name alone, so the size passed on the first call is baked into the cached
     * value.
     */
    public static final ConcurrentHashMap assetChecksumCache;

    /**
     * Replaces the user rulesets with the ones in a JSON array, but only if the array is non-empty
     * and every item passes `filter`. Returns false and writes nothing on a null or empty string,
     * an empty array, any rejected item, or a parse or save exception, which is logged. For
     * example, if the filter rejects one item of three, storage is left as it was.
     */
    public static boolean resetRoutingRulesets(String routingRulesetsJson, Function1 filter) {
        if (routingRulesetsJson != null && routingRulesetsJson.length() != 0) {
            try {
                // The fixed-size list from Arrays.asList is wrapped in an ArrayList because
                // saveRoutingRulesets takes an ArrayList.
                ArrayList rules = new ArrayList(Arrays.asList((Object[]) JsonCodec.DEFAULT.fromJson(routingRulesetsJson, RulesetItem[].class)));
                if (rules.isEmpty()) {
                    return false;
                }

                if (!rules.isEmpty()) {
                    Iterator iterator = rules.iterator();

                    while (iterator.hasNext()) {
                        RulesetItem rule = (RulesetItem) iterator.next();
                        // The Kotlin Function1 returns a boxed Boolean, and a single rejection
                        // returns before any write, so a partial set is never saved.
                        if (!((Boolean) filter.invoke(rule))) {
                            return false;
                        }
                    }

                    saveRoutingRulesets(rules);
                    return true;
                }

                saveRoutingRulesets(rules);
                return true;
            } catch (Exception e) {
                Log.e("com.sample.client", "Failed to reset routing rulesets", e);
                return false;
            }
        } else {
            return false;
        }
    }

    // Keeps the locked rulesets and appends the given ones.
    public static void saveRoutingRulesets(ArrayList rules) {
        // Locked rulesets come first, in their stored order, followed by `rules`; unlocked stored
        // ones are dropped. isLocked is compared with TRUE, so a null flag counts as unlocked, and
        // nothing is deduplicated, so a locked rule that also appears in `rules` ends up twice.
        ArrayList finalRules = new ArrayList();
        ArrayList oldRules = AppConfigHandler.loadRoutingRulesets();
        if (oldRules != null) {
            for (RulesetItem rule : (ArrayList<RulesetItem>) oldRules) {
                if (CommonUtils.areEqual(rule.isLocked(), Boolean.TRUE)) {
                    finalRules.add(rule);
                }
            }
        }

        finalRules.addAll(rules);
        AppConfigHandler.saveRoutingRulesets(finalRules);
    }

    // Returns the stored runtime record only if it still belongs to a running service of this app.
    public static ProbeConfig getRunningProxyPorts() {
        // This is the record bindRunningState writes; if the key is missing, there is nothing to
        // verify.
        String wire = AppConfigHandler.settingsStorage().decodeString("vpn_runtime_proxy_ports");
        if (wire == null) {
            return null;
        }

        // Two layouts are accepted: 8 fields without a web probe, or 10 fields ending in the
        // "web-probe-v1" tag and its port. The fields feed ProbeConfig in the same argument order
        // bindRunningState uses: session id, service class, pid, start realtime, start sequence,
        // guid, SOCKS port, HTTP port.
        List fields = StringHelpers.splitChars(wire, new char[]{'\n'}, 11, 2);
        ProbeConfig probe = null;
        // Every failed check breaks out of this labeled block and leaves `probe` null, so a
        // malformed record reads the same as no record.
        parse: {
            if (fields.size() != 8 && fields.size() != 10) {
                break parse;
            }

            Long parsedPid = XrayConfigParser.parseDigitsToLong((String) fields.get(2));
            // The pid must lie in 1..2^31-1 so the cast to int below is lossless; for example "0"
            // and "2147483648" both reject the record.
            if (parsedPid == null || 1L > parsedPid || parsedPid >= 2147483648L) {
                break parse;
            }
            int pid = (int) parsedPid.longValue();

            Long parsedElapsedRealtime = XrayConfigParser.parseDigitsToLong((String) fields.get(3));
            if (parsedElapsedRealtime == null) {
                break parse;
            }

            Long parsedStartSeq = XrayConfigParser.parseDigitsToLong((String) fields.get(4));
            if (parsedStartSeq == null) {
                break parse;
            }

            Integer socksPort;
            // An empty port field means that listener is absent, while a non-empty field that
            // fails parsePortNumber rejects the whole record; "" gives null, "abc" gives
            // rejection.
            if (((CharSequence) fields.get(6)).length() == 0) {
                socksPort = null;
            } else {
                socksPort = XrayConfigParser.parsePortNumber((String) fields.get(6));
                if (socksPort == null) {
                    break parse;
                }
            }

            Integer httpPort;
            if (((CharSequence) fields.get(7)).length() == 0) {
                httpPort = null;
            } else {
                httpPort = XrayConfigParser.parsePortNumber((String) fields.get(7));
                if (httpPort == null) {
                    break parse;
                }
            }

            Integer webProbePort;
            if (fields.size() == 8) {
                webProbePort = null;
            } else {
                // In the 10-field layout the tag must match exactly, and the web probe port is
                // then required rather than optional.
                if (!CommonUtils.areEqual(fields.get(8), "web-probe-v1")) {
                    break parse;
                }

                webProbePort = XrayConfigParser.parsePortNumber((String) fields.get(9));
                if (webProbePort == null) {
                    break parse;
                }
            }

            ProbeConfig candidate = new ProbeConfig((String) fields.get(0), (String) fields.get(1), pid,
                    parsedElapsedRealtime, parsedStartSeq, (String) fields.get(5), socksPort, httpPort, webProbePort);
            // Final whole-record validation; the same check is repeated inside the service loop
            // below.
            if (XrayConfigParser.isValidProbeSpec(candidate)) {
                probe = candidate;
            }
        }

        if (probe == null) {
            return null;
        }

        // Second stage: the parsed record counts only if it describes a service of this app that
        // is running now.
        String probeGuid = probe.guid;
        Context appContext = CommonUtils.getAppContext();
        Object result;
        try {
            // "activity" is the Context.ACTIVITY_SERVICE name; a non-ActivityManager result leaves
            // `matched` false instead of failing.
            Object systemService = appContext.getSystemService("activity");
            ActivityManager manager;
            if (systemService instanceof ActivityManager) {
                manager = (ActivityManager) systemService;
            } else {
                manager = null;
            }

            boolean matched = false;
            if (manager != null) {
                List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                if (runningServices != null && !runningServices.isEmpty()) {
                    for (ActivityManager.RunningServiceInfo service : runningServices) {
                        // Services of other packages are skipped, so only this app's own services
                        // can vouch for the record.
                        if (!CommonUtils.areEqual(service.service.getPackageName(), appContext.getPackageName())) {
                            continue;
                        }

                        String daemonState = AppConfigHandler.settingsStorage().decodeString("vpn_daemon_state");
                        String runningGuid = AppConfigHandler.settingsStorage().decodeString("running_server_guid");
                        long latestStartSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        String serviceClassName = service.service.getClassName();
                        int serviceProcessId = service.pid;
                        long serviceStartElapsedRealtime = service.activeSince;
                        // A match needs daemon state RUNNING, the record's guid equal to
                        // running_server_guid, a start sequence no later than the latest stored
                        // one, and the same class name and pid as the live service.
                        if (XrayConfigParser.isValidProbeSpec(probe) && CommonUtils.areEqual(daemonState, "RUNNING")
                                && CommonUtils.areEqual(probeGuid, runningGuid) && probe.startSequence <= latestStartSequence
                                && CommonUtils.areEqual(probe.serviceClassName, serviceClassName)
                                && probe.pid == serviceProcessId && serviceStartElapsedRealtime >= 0L) {
                            long probeStart = probe.startElapsedRealtime;
                            // The record's start time must fall between the service's activeSince
                            // and now, both on the elapsedRealtime clock. With activeSince 5000
                            // and now 9000, a record at 7000 matches, while one at 4000 predates
                            // this service (for example a reused pid) and is refused.
                            if (serviceStartElapsedRealtime <= probeStart && probeStart <= elapsedRealtime) {
                                matched = true;
                                break;
                            }
                        }
                    }
                }
            }

            result = matched;
        } catch (Throwable e) {
            // Any exception while querying services is turned into "not running" at the next step,
            // never thrown to the caller.
            result = new ErrorBox(e);
        }

        Boolean running = (Boolean) (result instanceof ErrorBox ? Boolean.FALSE : result);
        // Storage is re-read after the service scan, and the probe is discarded if the record,
        // daemon state or running guid changed in the meantime, for example because the service
        // restarted during the check.
        if (running
                && wire.equals(AppConfigHandler.settingsStorage().decodeString("vpn_runtime_proxy_ports"))
                && CommonUtils.areEqual(AppConfigHandler.settingsStorage().decodeString("vpn_daemon_state"), "RUNNING")
                && CommonUtils.areEqual(AppConfigHandler.settingsStorage().decodeString("running_server_guid"), probeGuid)) {
            return probe;
        }

        return null;
    }

    /**
     * Overwrites the ruleset at `position` when that index exists; any other position, negative or
     * too large, inserts at the front. A missing or empty stored list becomes a list holding only
     * the new item.
     */
    public static void setRoutingRuleset(int position, RulesetItem routingRuleset) {
        ArrayList routingRulesets = AppConfigHandler.loadRoutingRulesets();
        if (routingRulesets == null || routingRulesets.isEmpty()) {
            routingRulesets = new ArrayList();
        }

        ArrayList rules = routingRulesets;
        if (position >= 0 && position < rules.size()) {
            rules.set(position, routingRuleset);
        } else {
            rules.add(0, routingRuleset);
        }

        AppConfigHandler.saveRoutingRulesets(rules);
    }

    public static void applyNightMode() {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_ui_mode_night", "0");
        // Maps "1" to AppCompatDelegate.MODE_NIGHT_NO, "2" to MODE_NIGHT_YES, and anything else,
        // including the "0" default, to MODE_NIGHT_FOLLOW_SYSTEM (-1).
        int mode = CommonUtils.areEqual(value, "1") ? 1 : (CommonUtils.areEqual(value, "2") ? 2 : -1);
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Writes "checksum\nsize\n" to a pid-suffixed temp file beside the marker and then renames it
     * over the marker, so the marker is replaced rather than edited in place. Failures are only
     * logged; the caller gets no signal, and a missing marker simply changes the next copy
     * decision.
     */
    public static void writeAssetMarker(File marker, AssetMarker value, int currentPid) {
        File tempMarker = new File(marker.getParentFile(), marker.getName() + "." + currentPid + ".part");

        try {
            FileUtils.writeText(tempMarker, value.checksum + "\n" + value.size + "\n");
            if (!tempMarker.renameTo(marker)) {
                Log.w("Shadowrocket", "Cannot commit " + marker.getName());
            }
        } catch (Exception e) {
            Log.w("Shadowrocket", "Cannot write " + marker.getName(), e);
        } finally {
            // Removes the temp file on every path; after a successful rename the temp name no
            // longer exists and the delete does nothing.
            tempMarker.delete();
        }

    }

    /**
     * Builds a checksum string for a bundled asset from the CRC-32 stored in the APK's zip entry
     * "assets/<name>". For CRC 0x1a2b and size 4096 the result is "crc32:1a2b:4096". If the entry
     * is missing or unreadable, a size-only string from LongText.prefixed is used instead.
     */
    public static String getAssetChecksum(Context context, String name, long size) {
        String cached = (String) assetChecksumCache.get(name);
        if (cached != null) {
            return cached;
        } else {
            Long crc = null;

            try {
                Long entryCrc;
                // try-with-resources closes the APK zip even if getEntry throws; only the
                // central-directory CRC is read, not the file data.
                try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
                    ZipEntry entry = apk.getEntry("assets/".concat(name));
                    entryCrc = entry != null ? Long.valueOf(entry.getCrc()) : null;
                }

                crc = entryCrc;
            } catch (Exception e) {
                Log.w("Shadowrocket", "Cannot read the APK checksum of ".concat(name), e);
            }

            // ZipEntry.getCrc returns -1 when the CRC is unknown, so the check for >= 0 sends that
            // case to the size-only fallback too.
            String checksum = crc != null && crc >= 0L
                    ? "crc32:" + Long.toHexString(crc) + ":" + size
                    : LongText.prefixed(size, "vc:41:");
            // Both forms are cached, so a fallback result sticks for the rest of the process even
            // if a later read could succeed.
            assetChecksumCache.put(name, checksum);
            return checksum;
        }
    }

    public static boolean isFakeDnsEnabled() {
        // Defaults to enabled when the preference has never been written.
        return AppConfigHandler.settingsStorage().decodeBool("pref_fake_dns_enabled", true);
    }

    /**
     * Returns true only when the preference is on and the HEV tunnel native library loads. The
     * load result, success or failure, is cached in library.loaded, so a failed load is reported
     * once through errorHandler and never retried.
     */
    public static boolean isHevTunnelEnabled() {
        MMKV mmkv = AppConfigHandler.settingsStorage();
        boolean enabled = false;
        if (mmkv.decodeBool("pref_use_hev_tunnel", false)) {
            LazyLibrary library = LazyLibrary.HEV_TUNNEL;
            Boolean loaded = library.loaded;
            boolean available;
            if (loaded != null) {
                available = loaded;
            } else {
                // Double-checked locking on the library object lets only one thread run
                // loader.load, while later callers take the cached result without locking.
                synchronized (library) {
                    Boolean loadedNow = library.loaded;
                    if (loadedNow != null) {
                        available = loadedNow;
                    } else {
                        try {
                            library.loader.load();
                            available = true;
                        } catch (Throwable e) {
                            library.errorHandler.invoke(e);
                            available = false;
                        }
                        library.loaded = available;
                    }
                }
            }

            if (available) {
                enabled = true;
            }
        }

        return enabled;
    }

    public static boolean isIpv6Enabled() {
        // When pref_ipv6_enabled is unset, the value of pref_prefer_ipv6 decides; once it is set
        // explicitly, pref_prefer_ipv6 no longer matters here.
        boolean preferIpv6 = AppConfigHandler.settingsStorage().decodeBool("pref_prefer_ipv6", false);
        return AppConfigHandler.settingsStorage().decodeBool("pref_ipv6_enabled", preferIpv6);
    }

    public static boolean isLocalDnsEnabled() {
        boolean localDnsEnabled = AppConfigHandler.settingsStorage().decodeBool("pref_local_dns_enabled", true);
        boolean fakeDnsEnabled = isFakeDnsEnabled();
        // Fake DNS forces local DNS on, because either flag being true is enough and both default
        // to true.
        return localDnsEnabled || fakeDnsEnabled;
    }

    public static boolean isRouteOnlyEnabled() {
        // Route-only needs Android 10 (API 29) or later, the Xray tunnel, which itself needs VPN
        // mode, and its own preference; the preference alone is not enough.
        if (Build.VERSION.SDK_INT >= 29 && isXrayTunnelEnabled()) {
            if (AppConfigHandler.settingsStorage().decodeBool("pref_route_only_enabled", false)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isVpnMode() {
        String mode = AppConfigHandler.settingsStorage().decodeString("pref_mode");
        // A missing pref_mode counts as VPN mode; any stored value other than exactly "VPN" does
        // not.
        return mode == null || mode.equals("VPN");
    }

    public static boolean isXrayTunnelEnabled() {
        if (isVpnMode()) {
            if (AppConfigHandler.settingsStorage().decodeBool("pref_use_xray_tunnel", false)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Plans the ports for a new session and stores them as `state` with a fresh session UUID. This
     * happens only when `service` is the active session service and the core is not yet running;
     * otherwise it returns false without touching `state`. Any failure along the way is logged and
     * also returns false, leaving the previous state in place.
     */
    public static boolean prepareLocalProxyPorts(Service service) {
        boolean prepared;
        synchronized (VpnSessionManager.INSTANCE) {
            Service activeService = VpnSessionManager.getActiveService();
            prepared = false;
            // Identity comparison: another instance of the same service class does not qualify.
            // Holding the VpnSessionManager lock keeps the active-service check and the planning
            // atomic with respect to that manager.
            if (activeService == service && !VpnSessionManager.isCoreRunning()) {
                Object result;
                try {
                    String guid = AppConfigHandler.getSelectedServer();
                    if (guid == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    if (StringHelpers.isBlank(guid)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    ProfileItem profile = AppConfigHandler.getProfile(guid);
                    if (profile == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }

                    boolean localProxy;
                    // VPN mode always uses the local proxy; outside VPN mode, it depends on
                    // pref_enable_local_proxy, which defaults to on.
                    if (!isVpnMode() && !AppConfigHandler.settingsStorage().decodeBool("pref_enable_local_proxy", true)) {
                        localProxy = false;
                    } else {
                        localProxy = true;
                    }

                    String configJson;
                    // Only CUSTOM profiles supply raw config JSON; their declared inbound ports
                    // take priority over the port settings below.
                    if (profile.getConfigType() == EConfigType.CUSTOM) {
                        configJson = AppConfigHandler.readRawConfig(guid);
                        if (configJson == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                    } else {
                        configJson = null;
                    }

                    PortSet discoveredProbePorts;
                    if (configJson != null) {
                        // This snapshot is kept as the planned probe ports, and updateProxyPorts
                        // later requires the parsed config to match it exactly.
                        discoveredProbePorts = PortSet.copyOf(XrayConfigParser.parseProbeInbounds(configJson));
                    } else {
                        discoveredProbePorts = null;
                    }

                    int socksPort;
                    // SOCKS port priority: the custom config's inbound first, then the stored
                    // setting (used whenever a custom config exists or dynamic ports are off), and
                    // otherwise an OS-chosen ephemeral port.
                    if (discoveredProbePorts != null && discoveredProbePorts.socksPort != null) {
                        socksPort = discoveredProbePorts.socksPort;
                    } else if (discoveredProbePorts != null
                            || !AppConfigHandler.settingsStorage().decodeBool("pref_dynamic_socks_port", false)) {
                        socksPort = getSocksPort();
                    } else {
                        // Let the system pick a free port.
                        try (ServerSocket socket = new ServerSocket(0)) {
                            // The socket closes when the block exits, so the port is released for
                            // the core to bind; nothing holds it in the meantime.
                            socksPort = socket.getLocalPort();
                        }
                    }

                    int httpPort;
                    // A custom config's HTTP inbound, when declared, is taken as-is.
                    if (discoveredProbePorts != null && discoveredProbePorts.httpPort != null) {
                        httpPort = discoveredProbePorts.httpPort;
                    } else {
                        httpPort = Integer.parseInt("10808");
                        long candidate = socksPort;
                        if (1L <= candidate && candidate < 65536L) {
                            httpPort = (int) candidate;
                        }
                    }

                    int dnsPort;
                    // DNS port priority: the custom config's value, then pref_local_dns_port
                    // parsed in base 10, resolved by ParseHelpers.resolveDnsPort together with the
                    // SOCKS port only when the local proxy is on.
                    if (discoveredProbePorts != null && discoveredProbePorts.dnsPort != null) {
                        dnsPort = discoveredProbePorts.dnsPort;
                    } else {
                        String value = AppConfigHandler.settingsStorage().decodeString("pref_local_dns_port");
                        Integer preferredDnsPort = value != null ? NumberParser.parseInteger(10, value) : null;
                        Integer proxyPort = socksPort;
                        dnsPort = ParseHelpers.resolveDnsPort(preferredDnsPort, !localProxy ? null : proxyPort);
                    }

                    Object webProbeResult;
                    try {
                        // The three chosen ports are passed as ports to avoid. Random candidates
                        // come from ThreadLocalRandom in 10000..65535, since nextInt's upper bound
                        // is exclusive.
                        webProbeResult = ProxyRoutingConfig.findFreePort(ListFactory.listOf(new Integer[]{socksPort, httpPort, dnsPort}),
                                configJson, () -> java.util.concurrent.ThreadLocalRandom.current().nextInt(10000, 65536));
                    } catch (Throwable e) {
                        webProbeResult = new ErrorBox(e);
                    }

                    // A failed search yields a null web probe port; preparation still succeeds
                    // without one.
                    Integer webProbePort = (Integer) (!(webProbeResult instanceof ErrorBox) ? webProbeResult : null);
                    synchronized (stateLock) {
                        // The new UUID distinguishes this session from any record a previous
                        // session published.
                        state = new ProxyState(UUID.randomUUID().toString(), guid, socksPort, httpPort, dnsPort,
                                localProxy, discoveredProbePorts, webProbePort, null, null);
                    }
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = new ErrorBox(e);
                }

                Throwable failure = ResultUtils.exceptionOrNull(result);
                if (failure != null) {
                    Log.e("Shadowrocket", "Failed to prepare local proxy ports", failure);
                }

                // The method reports success only when every step above completed; the ErrorBox
                // case maps to false.
                prepared = (Boolean) (result instanceof ErrorBox ? Boolean.FALSE : result);
            }
        }

        return prepared;
    }

    /**
     * Splits the comma-separated setting and keeps only entries that NetUtils accepts as IPv4 or
     * IPv6 literals, in their original order. If the setting is unset or nothing valid remains,
     * the built-in default address is returned as a one-item list.
     */
    public static List getDomesticDns() {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_domestic_dns");
        Iterable entries = StringHelpers.splitStrings(value == null ? "223.5.5.5" : value, new String[]{","}, 6);
        ArrayList dnsIps = new ArrayList();

        for (Object ip : entries) {
            String address = (String) ip;
            if (!NetUtils.isIpv4(address) && !NetUtils.isIpv6(address)) {
                continue;
            }

            dnsIps.add(ip);
        }

        if (dnsIps.isEmpty()) {
            return ListUtils.listOf("223.5.5.5");
        } else {
            return dnsIps;
        }
    }

    /**
     * Returns the planned DNS port when a session exists. Otherwise it recomputes the port the way
     * prepareLocalProxyPorts does: from pref_local_dns_port, with the proxy port from getProxyPort
     * supplied only when the local proxy would be on.
     */
    public static int getLocalDnsPort() {
        ProxyState current = state;
        if (current != null) {
            return current.dnsPort;
        }

        ProxyState latest = state;
        boolean localProxy = latest != null
                ? latest.localProxy
                : isVpnMode() || AppConfigHandler.settingsStorage().decodeBool("pref_enable_local_proxy", true);
        Integer proxyPort;
        if (localProxy) {
            proxyPort = getProxyPort();
        } else {
            proxyPort = null;
        }

        String value = AppConfigHandler.settingsStorage().decodeString("pref_local_dns_port");
        // A missing or non-numeric preference passes null, leaving the choice entirely to
        // resolveDnsPort.
        return ParseHelpers.resolveDnsPort(value != null ? NumberParser.parseInteger(10, value) : null, proxyPort);
    }

    /**
     * Finds the Language entry whose code equals the stored code; an unset or unknown code falls
     * back to Language.AUTO, and the entry is then mapped to a Locale.
     */
    public static Locale getLanguageLocale() {
        String code = AppConfigHandler.settingsStorage().decodeString("pref_language");
        if (code == null) {
            code = Language.AUTO.getCode();
        }

        Iterator iterator = Language.getEntries().iterator();
        Object entry;
        do {
            if (!iterator.hasNext()) {
                entry = null;
                break;
            }
            entry = iterator.next();
        } while (!CommonUtils.areEqual(((Language) entry).getCode(), code));

        Language language = (Language) entry;
        Language selected = language == null ? Language.AUTO : language;
        // The switch keys on declaration position (ordinal + 1), so adding or reordering Language
        // constants silently shifts every mapping below.
        switch (selected.ordinal() + 1) {
            case 1:
                return LocaleList.getDefault().get(0);
            case 2:
                return Locale.ENGLISH;
            case 3:
                return Locale.CHINA;
            case 4:
                return Locale.TRADITIONAL_CHINESE;
            case 5:
                return new Locale("vi");
            case 6:
                return new Locale("ru");
            case 7:
                return new Locale("fa");
            case 8:
                return new Locale("ar");
            case 9:
                return new Locale("bn");
            case 10:
                return new Locale("bqi", "IR");
            case 11:
                return Locale.JAPANESE;
            case 12:
                return Locale.KOREAN;
            case 13:
                return Locale.FRENCH;
            case 14:
                return Locale.GERMAN;
            case 15:
                return new Locale("es");
            case 16:
                return Locale.ITALIAN;
            case 17:
                return new Locale("pt");
            case 18:
                return new Locale("tr");
            case 19:
                return new Locale("id");
            case 20:
                return new Locale("th");
            case 21:
                return new Locale("nl");
            case 22:
                return new Locale("pl");
            case 23:
                return new Locale("cs");
            case 24:
                return new Locale("el");
            case 25:
                return new Locale("he");
            case 26:
                return new Locale("hi");
            case 27:
                return new Locale("ms");
            case 28:
                return new Locale("fil");
            case 29:
                return new Locale("sv");
            case 30:
                return new Locale("no");
            case 31:
                return new Locale("da");
            case 32:
                return new Locale("fi");
            case 33:
                return new Locale("hu");
            case 34:
                return new Locale("ro");
            case 35:
                return new Locale("uk");
            default:
                // Reached only for an ordinal with no case; the helper is expected to throw, so
                // the null return is not a normal result.
                Failures.noBranchMatched();
                return null;
        }
    }

    /**
     * Maps mode 0 to WHITE, 1 to BLACK, 2 to GLOBAL, 3 to WHITE_IRAN, and any other value to
     * WHITE, then parses that type's bundled JSON. Returns null when the asset reads as empty or
     * missing.
     */
    public static ArrayList getRoutingRulesets(Context context, int mode) {
        RoutingType routingType = mode != 0
                ? mode != 1 ? mode != 2 ? mode != 3 ? RoutingType.WHITE : RoutingType.WHITE_IRAN : RoutingType.GLOBAL
                : RoutingType.BLACK : RoutingType.WHITE;
        String assets = routingType.getFileName();
        String jsonString = NetUtils.readAsset(context, assets);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            return new ArrayList(Arrays.asList((Object[]) JsonCodec.DEFAULT.fromJson(jsonString, RulesetItem[].class)));
        }
    }

    public static int getRealPingConcurrency(int serverCount) {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_real_ping_concurrency");
        Integer parsed;
        if (value != null) {
            parsed = NumberParser.parseInteger(10, value);
        } else {
            parsed = null;
        }

        // An explicit numeric setting wins; otherwise the value scales with server count, for
        // example 150 servers give 64 and 20 servers give 32.
        int concurrency = parsed != null
                ? parsed.intValue()
                : serverCount >= 300 ? 128 : serverCount >= 100 ? 64 : serverCount >= 50 ? 40 : 32;
        // The result is clamped to 1..128: a setting of "500" becomes 128 and "0" becomes 1; a
        // non-numeric setting counts as unset.
        return kotlin.ranges.RangesKt.coerceIn(concurrency, 1, 128);
    }

    /**
     * Returns the remote DNS servers: a built-in DNS-over-HTTPS URL by default, or the IP literals
     * listed in the setting.
     */
    public static List getRemoteDns() {
        String remoteDns = AppConfigHandler.settingsStorage().decodeString("pref_remote_dns");
        if (remoteDns == null) {
            remoteDns = "https://dns.google/dns-query";
        }

        // One specific single-address value is swapped for the default URL instead of being used
        // as an address.
        if (remoteDns.equals("8.8.4.4")) {
            return ListUtils.toList(ListUtils.listOf("https://dns.google/dns-query"));
        } else {
            Iterable entries = StringHelpers.splitStrings(remoteDns, new String[]{","}, 6);
            // Each comma-separated entry is trimmed before validation; the size hint only presizes
            // the list.
            ArrayList trimmedEntries = new ArrayList(CollectionSizes.sizeOrDefault(entries, 10));

            for (String entry : (Iterable<String>) entries) {
                trimmedEntries.add(StringHelpers.trim(entry).toString());
            }

            ArrayList rawDnsEntries = new ArrayList();

            for (Object element : trimmedEntries) {
                String address = (String) element;
                // Only IPv4 or IPv6 literals survive, so URL entries, including the default URL
                // when it is the stored value, are dropped and end in the fallback below.
                if (!NetUtils.isIpv4(address) && !NetUtils.isIpv6(address)) {
                    continue;
                }

                rawDnsEntries.add(element);
            }

            if (rawDnsEntries.isEmpty()) {
                return ListUtils.toList(ListUtils.listOf("https://dns.google/dns-query"));
            } else {
                return ListUtils.toList(rawDnsEntries);
            }
        }
    }

    /**
     * Whitespace-only or missing values give null, meaning no SOCKS password; otherwise the
     * trimmed text is returned.
     */
    public static String getSocksPassword() {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_socks_password");
        if (value != null) {
            String trimmed = StringHelpers.trim(value).toString();
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }

        return null;
    }

    /**
     * SOCKS port priority: the planned port of this process's session, then the port in a verified
     * runtime record of a running service, then the stored setting. The middle step queries
     * ActivityManager, so it costs more than the others and runs only when no session exists in
     * this process.
     */
    public static int getProxyPort() {
        ProxyState current = state;
        if (current != null) {
            return current.socksPort;
        }

        ProbeConfig probe = getRunningProxyPorts();
        Integer socksPort;
        if (probe != null) {
            socksPort = probe.socksPort;
        } else {
            socksPort = null;
        }

        if (socksPort != null) {
            return socksPort;
        }

        return getSocksPort();
    }

    /**
     * Same rule as getSocksPassword: a trimmed, non-empty value or null.
     */
    public static String getSocksUsername() {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_socks_username");
        if (value != null) {
            String trimmed = StringHelpers.trim(value).toString();
            if (trimmed.length() > 0) {
                return trimmed;
            }
        }

        return null;
    }

    /**
     * Returns the stored port only if it parses and lies in 1..65535; "70000", "abc" or an unset
     * value all give the default 10808.
     */
    public static int getSocksPort() {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_socks_port");
        Integer parsed;
        if (value != null) {
            parsed = NumberParser.parseInteger(10, value);
        } else {
            parsed = null;
        }

        int defaultPort = Integer.parseInt("10808");
        if (parsed != null) {
            int port = parsed.intValue();
            if (1 <= port && port < 65536) {
                return parsed;
            }
        }

        return defaultPort;
    }

    /**
     * Any integer that parses is returned without a range check; a missing or non-numeric value
     * gives 1500.
     */
    public static int getVpnMtu() {
        String value = AppConfigHandler.settingsStorage().decodeString("pref_vpn_mtu");
        if (value != null) {
            Integer mtu = NumberParser.parseInteger(10, value);
            if (mtu != null) {
                return mtu;
            }
        }

        return 1500;
    }

    public static VpnInterfaceAddressConfig getVpnInterfaceAddressConfig() {
        // The index defaults to "0"; a non-numeric stored value makes Integer.parseInt throw to
        // the caller rather than fall back.
        String configIndex = AppConfigHandler.settingsStorage().decodeString("pref_vpn_interface_address_config_index", "0");
        Integer index;
        if (configIndex != null) {
            index = Integer.parseInt(configIndex);
        } else {
            index = null;
        }

        int position;
        if (index != null) {
            position = index;
        } else {
            position = 0;
        }

        // An index outside the enum's range falls back to OPTION_1.
        if (position >= 0 && position < VpnInterfaceAddressConfig.values().length) {
            return VpnInterfaceAddressConfig.values()[position];
        }

        return VpnInterfaceAddressConfig.OPTION_1;
    }

    /**
     * Public entry point; the whole copy runs under assetLock, so concurrent callers in this
     * process wait rather than race.
     */
    public static void copyAssets(Context context, AssetManager assetManager) {
        synchronized (assetLock) {
            copyAssetsLocked(context, assetManager);
        }
    }

    // Copies the bundled geo files next to the core, keeping files the user has replaced.
    public static void copyAssetsLocked(Context context, AssetManager assetManager) {
        // Caller must hold assetLock. For each bundled geo file this decides whether to copy it,
        // adopt a matching file already on disk, or keep a file the user replaced, and records the
        // decision in a ".<name>.bundled" marker.
        String assetDirPath = NetUtils.getAssetDir(context);
        if (StringHelpers.isBlank(assetDirPath)) {
            Log.e("com.sample.client", "asset copy skipped: no writable asset directory");
            return;
        }

        File assetDir = new File(assetDirPath);
        if (!assetDir.exists() && !assetDir.mkdirs()) {
            Log.e("com.sample.client", "asset copy skipped: failed to create ".concat(assetDirPath));
            return;
        }

        int currentPid = android.os.Process.myPid();
        String[] assetFiles;
        try {
            assetFiles = assetManager.list("");
        } catch (IOException e) {
            // IOException from listing assets is rethrown unchecked through sneakyThrow, so it
            // reaches the caller as the original IOException and aborts every asset.
            throw sneakyThrow(e);
        }

        Set availableAssets = kotlin.collections.ArraysKt.toSet(assetFiles == null ? new String[0] : assetFiles);
        // Only these two names are handled, and only those actually present at the assets root; a
        // missing one is silently skipped.
        Iterable assetNames = ListFactory.listOf(new String[]{"geosite.dat", "geoip.dat"});
        ArrayList bundledAssets = new ArrayList();

        for (Object name : assetNames) {
            if (availableAssets.contains((String) name)) {
                bundledAssets.add(name);
            }
        }

        for (String assetName : (ArrayList<String>) bundledAssets) {
            File target = new File(assetDir, assetName);
            File marker = new File(assetDir, StringFormat.concat(".", assetName, ".bundled"));
            // The pid in the temp name keeps two processes from writing the same partial file.
            File temporary = new File(assetDir, "." + assetName + "." + currentPid + ".part");

            try {
                long expectedSize;
                try (InputStream input = assetManager.open(assetName)) {
                    // InputStream.available() serves as the asset's size, and a value of 0 or less
                    // aborts this asset with an exception.
                    expectedSize = input.available();
                }

                if (expectedSize <= 0L) {
                    throw new IllegalStateException("Bundled asset " + assetName + " reports no content");
                }

                String expectedChecksum = getAssetChecksum(context, assetName, expectedSize);
                long destinationSize = target.length();
                boolean destinationIsFile = target.isFile();
                AssetMarker existingMarker = readAssetMarker(marker);
                // Decision table for a non-empty target file: a marker whose size equals the
                // target means KEEP if the checksum matches, else COPY because the bundle changed.
                // With no matching marker, a target the bundled size is ADOPTED; a marker with a
                // different size means the user replaced the file, so KEEP. A missing or empty
                // target is always copied.
                AssetAction action = AssetAction.COPY;
                if (destinationIsFile && destinationSize > 0L) {
                    if (existingMarker != null && destinationSize == existingMarker.size) {
                        if (CommonUtils.areEqual(existingMarker.checksum, expectedChecksum)) {
                            action = AssetAction.KEEP;
                        }
                    } else if (destinationSize == expectedSize) {
                        action = AssetAction.ADOPT;
                    } else if (existingMarker != null) {
                        action = AssetAction.KEEP;
                    }
                }

                int ordinal = action.ordinal();
                // Branches key on AssetAction ordinal: 0 copies, 1 only writes a marker for the
                // existing file, 2 leaves everything alone. This must follow the enum's
                // declaration order.
                if (ordinal == 0) {
                    // Clears any partial file left by an earlier failed attempt of this process
                    // before writing afresh.
                    temporary.delete();
                    try (InputStream input = assetManager.open(assetName)) {
                        try (FileOutputStream fileOutput = new FileOutputStream(temporary)) {
                            byte[] buffer = new byte[8192];
                            for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
                                fileOutput.write(buffer, 0, count);
                            }
                            // fsync before the rename so the new contents are on disk before they
                            // replace the target.
                            fileOutput.getFD().sync();
                        }
                    }

                    // A short copy is caught here, and the target is left untouched because the
                    // rename has not happened yet.
                    if (temporary.length() != expectedSize) {
                        throw new IllegalStateException("Incomplete asset copy for " + assetName + ": "
                                + temporary.length() + "/" + expectedSize + " bytes");
                    }

                    if (!temporary.renameTo(target)) {
                        throw new IllegalStateException("Failed to commit " + target.getAbsolutePath());
                    }

                    // The marker is written only after the target is committed; if that write
                    // fails, the next run sees a size-matched target without a marker and adopts
                    // it.
                    writeAssetMarker(marker, new AssetMarker(expectedSize, expectedChecksum), currentPid);
                    target.getAbsolutePath();
                } else if (ordinal == 1) {
                    writeAssetMarker(marker, new AssetMarker(destinationSize, expectedChecksum), currentPid);
                } else if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
            } catch (Exception e) {
                Log.e("com.sample.client", "asset copy failed for " + assetName, e);
            } finally {
                // Removes the temp file on every path, including after a successful rename, when
                // the name no longer exists.
                temporary.delete();
            }
        }
    }

    /**
     * Returns null both when the marker is absent and when it cannot be read or parsed, so a
     * corrupt marker steers copyAssetsLocked exactly like a missing one.
     */
    public static AssetMarker readAssetMarker(File marker) {
        if (!marker.isFile()) {
            return null;
        } else {
            try {
                return ParseHelpers.parseAssetMarker(FileUtils.readText(marker));
            } catch (Exception e) {
                Log.w("Shadowrocket", "Cannot read " + marker.getName(), e);
                return null;
            }
        }
    }

    /**
     * Publishes the running session's ports for other callers to find. This requires a session
     * whose guid matches and whose ports were already accepted by updateProxyPorts. The record
     * combines this process's pid, the service class name, the current elapsedRealtime and the
     * latest start sequence, which are the values getRunningProxyPorts later checks against the
     * live service.
     */
    public static boolean bindRunningState(Service service, String guid) {
        boolean bound;
        synchronized (stateLock) {
            ProxyState current = state;
            bound = false;
            if (current != null) {
                PortSet appliedPorts = current.appliedPorts;
                if (appliedPorts != null && current.guid.equals(guid)) {
                    String sessionId = current.sessionId;
                    String serviceClassName = service.getClass().getName();
                    int myPid = android.os.Process.myPid();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // The start sequence is copied as stored; getRunningProxyPorts rejects the
                    // record if it is ever greater than the stored latest value.
                    long latestStartSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                    Integer socksPort = appliedPorts.socksPort;
                    Integer httpPort = appliedPorts.httpPort;
                    Integer webProbePort = appliedPorts.webProbePort;
                    String record = XrayConfigParser.buildProbeFingerprint(new ProbeConfig(sessionId, serviceClassName,
                            myPid, elapsedRealtime, latestStartSequence, guid, socksPort, httpPort, webProbePort));
                    // `state` keeps the record only if the storage write succeeded, so memory
                    // never claims a record that was not stored.
                    if (record != null && AppConfigHandler.storeString("vpn_runtime_proxy_ports", record)) {
                        state = ProxyState.copyWith(current, null, record, 511);
                        bound = true;
                    }
                }
            }
        }

        return bound;
    }

    /**
     * Accepts the inbound ports parsed from `configJson` only if they fit the planned session;
     * otherwise it returns false and leaves `state` unchanged. Example: with SOCKS planned as
     * 10808, a config that declares 10809 is refused, and so is a config that fails to parse.
     */
    public static boolean updateProxyPorts(String guid, String configJson) {
        boolean updated;
        synchronized (stateLock) {
            ProxyState current = state;
            updated = false;
            check: {
                if (current != null && current.guid.equals(guid)) {
                    Object parsed;
                    try {
                        parsed = XrayConfigParser.parseProbeInbounds(configJson);
                    } catch (Throwable e) {
                        parsed = new ErrorBox(e);
                    }

                    PortSet ports = (PortSet) (parsed instanceof ErrorBox ? null : parsed);
                    if (ports != null) {
                        PortSet expectedPorts = current.probePorts;
                        // For custom configs the parsed ports must equal the snapshot taken at
                        // planning time; without a snapshot this check passes.
                        if (expectedPorts == null || expectedPorts.equals(PortSet.copyOf(ports))) {
                            Integer socksPort = ports.socksPort;
                            // A port the config does not declare is not compared; a declared one
                            // must equal the planned value.
                            if (socksPort != null && socksPort.intValue() != current.socksPort) {
                                break check;
                            }

                            Integer httpPort = ports.httpPort;
                            if (httpPort != null && httpPort.intValue() != current.httpPort) {
                                break check;
                            }

                            Integer webProbePort = ports.webProbePort;
                            if (webProbePort != null) {
                                Integer currentWebProbePort = current.webProbePort;
                                // A declared web probe port must equal the planned one, so it is
                                // refused when the plan has none.
                                if (currentWebProbePort != null && webProbePort.intValue() == currentWebProbePort.intValue()) {
                                    state = ProxyState.copyWith(current, ports, null, 767);
                                    updated = true;
                                }
                            } else {
                                state = ProxyState.copyWith(current, ports, null, 767);
                                updated = true;
                            }
                        }
                    }
                }
            }
        }

        return updated;
    }

    /** Process rules need the connection-owner lookup of Android 10. */
    public static boolean isSupported() {
        // Android 10 is API level 29.
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean reservePorts(String guid, String configJson) {
        // Alias for updateProxyPorts.
        return updateProxyPorts(guid, configJson);
    }

    public static boolean publishPorts(Service service, String guid) {
        // Alias for bindRunningState.
        return bindRunningState(service, guid);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked at runtime and the original throwable
        // propagates unchanged. The RuntimeException return type exists only so callers can write
        // "throw sneakyThrow(e)" and end the branch.
        throw (T) thrown;
    }

    static {
        // The locks and the cache are created once at class initialization, before any method can
        // use them.
        stateLock = new Object();
        assetLock = new Object();
        assetChecksumCache = new ConcurrentHashMap();
    }
}
