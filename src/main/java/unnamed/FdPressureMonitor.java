/*
 * Samples this process's file-descriptor usage against its soft limit, grades the pressure, and
 * builds a one-line diagnostic summary. sample gets the soft limit, hard limit and open count from
 * FdLimitNative, or from /proc/self/limits and /proc/self/fd when that returns null. On every
 * fourth call, or when pressure, fast growth, exhaustion or a held report calls for it, sample
 * runs scanFds to classify the open descriptors and also gathers threads, child processes, protect
 * counters and sampled socket details. The static fields carry state between calls: previous and
 * peak counts, a report held while the table is full, a flag allowing one report, and the time and
 * number of restart broadcasts. When a tunnel descriptor is open and sockets and pipes dominate
 * near the limit, sample calls VpnSessionManager.broadcastSnapshot, at most once per 30 minutes.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;
import android.util.Pair;

import com.belvetec.ang.dto.VpnInterfaceAddressConfig;
import com.belvetec.ang.service.V2RayVpnService;
import com.belvetec.ang.util.FdLimitNative;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Has only static members, so every caller shares one set of counters and flags.
 */
public abstract class FdPressureMonitor {
    public static final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Read by index: 0 and 1 as the starting soft and hard limits, 4 as the open count at start, 5
     * as the errno from raising the limit. While null, the limits summary has no start fields.
     */
    public static volatile long[] startupStats;
    /**
     * Counts calls to sample. A full pass runs whenever this is a multiple of 4, even at NORMAL
     * level.
     */
    public static long sampleCount;
    /**
     * Set when a report is emitted, and no further report is emitted until the restart branch
     * clears it.
     */
    public static boolean reported;
    /**
     * Summary captured while the table was exhausted. It is held until a later non-exhausted
     * sample can report it together with the current summary.
     */
    public static String pendingReport;
    /**
     * elapsedRealtime in milliseconds of the last restart broadcast. While null, the 30-minute
     * spacing check passes.
     */
    public static Long lastRestartAt;
    public static int restartCount;
    public static String lastLimitsSummary;
    public static String lastSummary;
    /**
     * -1 until a count is known. Each sample reads it as its prev value before overwriting it.
     */
    public static long lastOpenCount = -1L;
    /**
     * Starts at -1, so the first non-negative count becomes the peak.
     */
    public static long peakOpenCount = -1L;

    /**
     * Control runs from reading limits, to grading level and growth, to an optional scan and
     * summary, then to reporting and a possible restart broadcast. Each probe catches its own
     * failures, so one failing source only leaves its field out.
     */
    public static void sample(Context context) {
        PressureLevel guard = PressureLevel.GUARD;
        Map children = MapsKt.emptyMap();
        sampleCount++;
        long softLimit;
        long hardLimit;
        long openCount;
        // Slots 0 to 2 hold soft limit, hard limit and open count. Null switches to the /proc
        // fallback.
        long[] limits = FdLimitNative.readLimits();
        if (limits != null) {
            softLimit = limits[0];
            hardLimit = limits[1];
            openCount = limits[2];
        } else {
            Long unknownLimit = -1L;
            Pair parsed;
            try {
                parsed = FdUtils.parseLimits(FileUtils.readText(new File("/proc/self/limits")));
            } catch (Exception e) {
                // An unreadable or unparsable limits file leaves both limits at -1, which later
                // forces level UNKNOWN.
                parsed = new Pair(unknownLimit, unknownLimit);
            }
            softLimit = ((Number) parsed.first).longValue();
            hardLimit = ((Number) parsed.second).longValue();
            String[] fdNames = new File("/proc/self/fd").list();
            // The open count is the number of directory entries. An unreadable directory gives -1.
            openCount = fdNames != null ? fdNames.length : -1L;
        }
        // -24 (EMFILE) means the descriptor table is already full
        boolean exhausted = openCount == -24L;
        if (openCount < 0L) {
            // When the table is full and the soft limit is known, the count is taken as the soft
            // limit, which is 100% and so GUARD. Any other negative becomes -1, which yields
            // UNKNOWN.
            if (openCount == -24L && softLimit > 0L) {
                openCount = softLimit;
            } else {
                openCount = -1L;
            }
        }
        // Kept before lastOpenCount is overwritten. It feeds the prev field and both rising
        // checks.
        long previousCount = lastOpenCount;
        lastOpenCount = openCount;
        if (openCount > peakOpenCount) {
            peakOpenCount = openCount;
        }
        PressureLevel level;
        // Compares in percent without division. For example, 920 open against a soft limit of 1024
        // gives 92000, which is below 92160 (90%) but at least 81920 (80%), so the level is
        // REPORT.
        if (openCount >= 0L && softLimit > 0L) {
            long scaled = openCount * 100L;
            if (scaled >= 90L * softLimit) {
                level = guard;
            } else if (scaled >= 80L * softLimit) {
                level = PressureLevel.REPORT;
            } else {
                level = PressureLevel.NORMAL;
            }
        } else {
            level = PressureLevel.UNKNOWN;
        }
        boolean rising = FdUtils.isRisingFast(openCount, previousCount, softLimit);
        // While exhausted, the limits summary is not rebuilt, so lastLimitsSummary keeps its last
        // value.
        if (!exhausted) {
            long[] stats = startupStats;
            Long startSoft = stats != null ? Long.valueOf(stats[0]) : null;
            Long startHard = stats != null ? Long.valueOf(stats[1]) : null;
            Long startOpen = stats != null ? Long.valueOf(stats[4]) : null;
            Long raiseErrno = stats != null ? Long.valueOf(stats[5]) : null;
            StringBuilder sb = new StringBuilder();
            sb.append(softLimit);
            sb.append('/');
            sb.append(hardLimit);
            // Start limits are shown only when they differ from the current ones.
            if (startSoft != null && startHard != null
                    && (startSoft.longValue() != softLimit || startHard.longValue() != hardLimit)) {
                sb.append(" start=");
                sb.append(startSoft.longValue());
                sb.append('/');
                sb.append(startHard.longValue());
            }
            if (startOpen != null && startOpen >= 0L) {
                sb.append(" start_open=");
                sb.append(startOpen.longValue());
            }
            if (raiseErrno != null && raiseErrno.longValue() != 0L) {
                sb.append(" raise_errno=");
                sb.append(raiseErrno.longValue());
            }
            String limitsSummary = sb.toString();
            if (!limitsSummary.equals(lastLimitsSummary)) {
                lastLimitsSummary = limitsSummary;
            }
        }
        long count = sampleCount;
        boolean hasPending = pendingReport != null;
        // A full pass runs on exhaustion, when a report is held, when shouldReport is true, or on
        // every fourth sample.
        if (exhausted || hasPending || FdUtils.shouldReport(level, rising) || count % 4L == 0L) {
            // Only a detailed pass collects socket descriptors and inspects them.
            boolean detailed = FdUtils.shouldReport(level, rising);
            FdSnapshot snapshot = null;
            // If the scan fails, snapshot stays null. Later steps then use empty maps, stride 1
            // and zero counts.
            try {
                String packageName = context.getPackageName();
                snapshot = scanFds(packageName, softLimit, exhausted, detailed);
            } catch (Throwable e) {
            }
            boolean hasTun = snapshot != null && snapshot.count(FdKind.TUN) > 0L;
            long peak = peakOpenCount;
            String[] tasks = new File("/proc/self/task").list();
            int threadCount = tasks != null ? tasks.length : -1;
            // Whole minutes since process start, for example 150000 ms gives 2.
            long uptimeMinutes = (SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()) / 60000L;
            Map kindCounts = snapshot != null ? snapshot.kindCounts : null;
            if (kindCounts == null) {
                kindCounts = children;
            }
            Map appDirCounts = snapshot != null ? snapshot.appDirCounts : null;
            if (appDirCounts == null) {
                appDirCounts = children;
            }
            // A stride above 1 means the kind counts are estimates and is shown in the summary.
            int stride = snapshot != null ? snapshot.stride : 1;
            Boolean bound = null;
            // Tunnel state and the holder check are read only when a tunnel descriptor was seen.
            // Otherwise they stay null and are left out of the summary.
            if (hasTun) {
                try {
                    bound = V2RayVpnService.tunnelRunning;
                } catch (Throwable e) {
                    bound = null;
                }
            }
            Boolean holderPresent = null;
            if (hasTun) {
                try {
                    holderPresent = VpnSessionManager.getActiveService() != null;
                } catch (Throwable e) {
                    holderPresent = null;
                }
            }
            ProtStats protStats = null;
            try {
                // Snapshot of the protect counters. Any failure leaves it null and drops these
                // fields.
                protStats = new ProtStats(ProtCounters.protectCalls.get(), ProtCounters.protectFailures.get(),
                        ProtCounters.protectNoOwner.get(), Long.valueOf(ProtCounters.extraCalls.get()),
                        Long.valueOf(ProtCounters.extraFailures.get()), Long.valueOf(ProtCounters.extraNoOwner.get()));
            } catch (Throwable e) {
            }
            // Without a tunnel descriptor, children stays the empty map and no child field is
            // written.
            if (hasTun) {
                try {
                    int myPid = android.os.Process.myPid();
                    HashMap childCounts = new HashMap();
                    String[] entries = new File("/proc").list();
                    if (entries == null) {
                        entries = new String[0];
                    }
                    int scanned = 0;
                    // Only numeric /proc entries other than this process are considered.
                    for (String entry : entries) {
                        Integer pid = StringFormat.parseIntOrNull(10, entry);
                        if (pid == null || pid == myPid) {
                            continue;
                        }
                        scanned++;
                        // The 513th candidate stops the loop, so at most 512 stat files are read.
                        if (scanned > 512) {
                            break;
                        }
                        String stat;
                        try {
                            stat = FileUtils.readText(new File("/proc/" + pid + "/stat"));
                        } catch (Exception e) {
                            continue;
                        }
                        // The command name sits between the first '(' and the last ')', because
                        // the name itself may contain parentheses.
                        int open = StringUtils.indexOf(stat, '(', 0, 6);
                        int close = StringUtils.lastIndexOf(stat, ')', 0, 6);
                        ProcStat procStat = null;
                        if (open >= 0 && close >= open) {
                            // after the command name: state, then the parent pid
                            String parentText = (String) CollectionUtils.getOrNull(StringUtils.split(
                                    StringUtils.trim(stat.substring(close + 1)).toString(), new char[]{}, 0, 6), 1);
                            Integer parentPid = parentText != null ? StringFormat.parseIntOrNull(10, parentText) : null;
                            if (parentPid != null) {
                                procStat = new ProcStat(stat.substring(open + 1, close), parentPid);
                            }
                        }
                        // Only direct children of this process are counted, grouped under a key
                        // chosen by name prefix, with "other" for the rest.
                        if (procStat != null && procStat.parentPid == myPid) {
                            String name = procStat.name;
                            String key;
                            if (StringFormat.startsWith(name, "libhysteria2", false)) {
                                key = "";
                            } else if (StringFormat.startsWith(name, "", false)) {
                                key = "";
                            } else {
                                key = "other";
                            }
                            Long previous = (Long) childCounts.get(key);
                            childCounts.put(key, (previous != null ? previous.longValue() : 0L) + 1L);
                        }
                    }
                    children = childCounts;
                } catch (Throwable e) {
                }
            }
            SocketStats socketStats = null;
            // Socket details are gathered only on a detailed pass with a snapshot. Any failure
            // leaves socketStats null.
            if (detailed && snapshot != null) {
                try {
                    int[] weights = snapshot.socketWeights;
                    int[] picks;
                    // Up to 256 sockets are all inspected. Above that, a weighted systematic
                    // sample is taken.
                    if (weights.length <= 256) {
                        picks = new int[weights.length];
                        for (int index = 0; index < weights.length; index++) {
                            picks[index] = index;
                        }
                    } else {
                        // Negative weights count as 0, here and in the selection loop, so the two
                        // totals agree.
                        long totalWeight = 0L;
                        for (int index = 0; index < weights.length; index++) {
                            int weight = weights[index];
                            if (weight < 0) {
                                weight = 0;
                            }
                            totalWeight += (long) weight;
                        }
                        // Every weight is zero, so nothing is picked and no socket stats are
                        // produced.
                        if (totalWeight <= 0L) {
                            picks = new int[0];
                        } else {
                            // pick at most 256 entries, spread by their weight
                            int[] chosen = new int[256];
                            long cumulative = 0L;
                            long slot = 0L;
                            int chosenCount = 0;
                            for (int index = 0; index < weights.length; index++) {
                                int weight = weights[index];
                                if (weight < 0) {
                                    weight = 0;
                                }
                                cumulative += (long) weight;
                                // Slot s sits at s/256 of the total weight. An entry is picked
                                // when its cumulative weight passes the next slot, and the slot
                                // then skips past every position it covers. Each pick advances the
                                // slot at least once, so no more than 256 picks fill the array.
                                // For example, with 300 entries of weight 1, entries 0 to 5 are
                                // picked, but entry 6 is skipped because 7*256=1792 is below slot
                                // 6 at 6*300=1800.
                                if (slot < 256L) {
                                    long scaled = cumulative * 256L;
                                    if (slot * totalWeight < scaled) {
                                        chosen[chosenCount] = index;
                                        chosenCount++;
                                        while (slot < 256L && slot * totalWeight < scaled) {
                                            slot++;
                                        }
                                    }
                                }
                            }
                            picks = Arrays.copyOf(chosen, chosenCount);
                        }
                    }
                    long[] socketInfo;
                    if (picks.length == 0) {
                        socketInfo = null;
                    } else {
                        // Sample positions are turned back into real descriptor numbers before
                        // native inspection.
                        int[] pickedFds = new int[picks.length];
                        for (int index = 0; index < picks.length; index++) {
                            pickedFds[index] = snapshot.socketFds[picks[index]];
                        }
                        socketInfo = FdLimitNative.inspectSockets(pickedFds);
                    }
                    // A null result from the native call means no socket stats.
                    if (socketInfo != null) {
                        Set localAddresses = null;
                        // Tunnel addresses are passed only when a tunnel is open. A failed lookup
                        // passes null.
                        if (hasTun) {
                            try {
                                VpnInterfaceAddressConfig config = LocalProxyManager.getVpnInterfaceAddressConfig();
                                localAddresses = FdUtils.toAddressSet(new String[]{config.getIpv4(), config.getIpv6()});
                            } catch (Throwable e) {
                                localAddresses = null;
                            }
                        }
                        socketStats = FdUtils.summarizeSockets(socketInfo, localAddresses);
                    }
                } catch (Throwable e) {
                    socketStats = null;
                }
            }
            int restarts = restartCount;
            // The summary starts with open/soft and, when both are known, an integer percentage.
            StringBuilder sb3 = new StringBuilder("");
            sb3.append(openCount);
            sb3.append('/');
            sb3.append(softLimit);
            if (openCount >= 0L && softLimit > 0L) {
                sb3.append(" (");
                // Integer division truncates, for example 920*100/1024 gives 89.
                sb3.append((openCount * 100L) / softLimit);
                sb3.append("%)");
            }
            TextHelpers.appendParts(sb3, " hard=", hardLimit, " prev=");
            sb3.append(previousCount);
            TextHelpers.appendParts(sb3, " peak=", peak, "");
            sb3.append(threadCount);
            sb3.append("");
            sb3.append(uptimeMinutes);
            sb3.append('m');
            if (exhausted) {
                sb3.append("");
            }
            if (restarts > 0) {
                sb3.append("");
                sb3.append(restarts);
            }
            if (stride > 1) {
                sb3.append(" stride=");
                sb3.append(stride);
            }
            if (bound != null) {
                sb3.append("");
                sb3.append(bound.booleanValue() ? 1 : 0);
            }
            if (holderPresent != null) {
                sb3.append(" holder=");
                sb3.append(holderPresent.booleanValue() ? 1 : 0);
            }
            if (protStats != null) {
                long extraCalls = protStats.extraCalls.longValue();
                long extraFailures = protStats.extraFailures.longValue();
                long extraNoOwner = protStats.extraNoOwner.longValue();
                sb3.append(" prot=");
                sb3.append(protStats.protectCalls);
                sb3.append(" prot_fail=");
                sb3.append(protStats.protectFailures);
                sb3.append(" prot_noown=");
                sb3.append(protStats.protectNoOwner);
                sb3.append("");
                sb3.append(extraCalls);
                sb3.append("");
                sb3.append(extraFailures);
                sb3.append("");
                sb3.append(extraNoOwner);
            }
            ArrayList activeChildren = new ArrayList();
            // Children with a zero count are dropped before sorting and joining.
            for (Object item : children.entrySet()) {
                if (((Number) ((Map.Entry) item).getValue()).longValue() > 0L) {
                    activeChildren.add(item);
                }
            }
            Collection sortedChildren = CollectionUtils.sortedWith(activeChildren, new EntryComparator(3));
            if (!sortedChildren.isEmpty()) {
                sb3.append(" child=");
                sb3.append(CollectionUtils.joinToString(sortedChildren, ",", null, null, new EntryFormatter(12), 30));
            }
            // Enum keys become their labels. The LinkedHashMap keeps the EnumMap's ordinal order
            // for topEntries.
            Map labelCounts = new LinkedHashMap(MapsKt.mapCapacity(kindCounts.size()));
            for (Object item : kindCounts.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                labelCounts.put(((FdKind) entry.getKey()).label, entry.getValue());
            }
            // Only the top six kinds and the top three app directories are written, which keeps
            // the line short.
            ArrayList kindEntries = FdUtils.topEntries(6, labelCounts);
            if (!kindEntries.isEmpty()) {
                sb3.append(" | ");
                sb3.append(CollectionUtils.joinToString(kindEntries, " ", null, null, new EntryFormatter(13), 30));
            }
            ArrayList appEntries = FdUtils.topEntries(3, appDirCounts);
            if (!appEntries.isEmpty()) {
                sb3.append(" | app: ");
                sb3.append(CollectionUtils.joinToString(appEntries, " ", null, null, new EntryFormatter(14), 30));
            }
            if (socketStats != null) {
                String topConnection = socketStats.topConnection;
                Integer vtTotal = socketStats.vtTotal;
                int topCount = socketStats.topCount;
                sb3.append(" | sock=");
                sb3.append(socketStats.total);
                sb3.append(':');
                Pair[] counters = new Pair[]{
                        new Pair("", socketStats.primaryCount),
                        new Pair("top", topCount),
                        new Pair("", socketStats.secondaryCount),
                        new Pair("fake", socketStats.fakeCount),
                        new Pair("nopeer", socketStats.noPeerCount),
                        new Pair("nonip", socketStats.nonIpCount),
                        new Pair("err", socketStats.errorCount)
                };
                // Only non-zero socket counters are written, each as name=value.
                ArrayList nonZero = new ArrayList();
                for (Object item : ArraysKt.asIterable(counters)) {
                    if (((Number) ((Pair) item).second).intValue() > 0) {
                        nonZero.add(item);
                    }
                }
                for (Object item : nonZero) {
                    Pair counter = (Pair) item;
                    sb3.append(' ');
                    sb3.append((String) counter.first);
                    sb3.append('=');
                    sb3.append(((Number) counter.second).intValue());
                }
                Number viaTun = socketStats.viaTunCount;
                if (viaTun != null) {
                    sb3.append(" viatun=");
                    sb3.append(viaTun.intValue());
                }
                if (vtTotal != null) {
                    sb3.append(" vt_prot=");
                    sb3.append(socketStats.vtProtected);
                    sb3.append('/');
                    sb3.append(vtTotal.intValue());
                    sb3.append("");
                    sb3.append(socketStats.vtExtra);
                }
                // The top connection and its port are shown only when the top count is positive.
                if (topCount > 0 && topConnection != null) {
                    sb3.append(" topc=");
                    sb3.append(topConnection);
                    Number topPort = socketStats.topPort;
                    if (topPort != null) {
                        sb3.append(" topp=");
                        sb3.append(topPort.longValue());
                    }
                }
            }
            String summary = sb3.toString();
            // An exhausted sample never replaces lastSummary.
            if (!exhausted && !summary.equals(lastSummary)) {
                lastSummary = summary;
            }
            // The first summary taken while full is held. Later exhausted samples do not overwrite
            // it until it is reported.
            if (exhausted && !reported && pendingReport == null) {
                pendingReport = summary;
            }
            boolean stillPending = pendingReport != null;
            // Reports wait for a non-exhausted sample. A held summary forces a report even if the
            // current level is normal, and the reported flag limits this to one report per restart
            // cycle.
            if (!reported && !exhausted && (stillPending || FdUtils.shouldReport(level, rising))) {
                reported = true;
                String pendingText = pendingReport;
                // A held summary is joined with the current one, for example "held || now:
                // current".
                String reportText = pendingText != null ? StringFormat.concat(pendingText, " || now: ", summary) : summary;
                pendingReport = null;
                new PressureReport(reportText);
                TextHelpers.logConcat("fd_pressure [type=", PressureReport.class.getSimpleName(), "]", "LocalDiagnostics");
            }
            long now = SystemClock.elapsedRealtime();
            long sockets = snapshot != null ? snapshot.count(FdKind.SOCKET) : 0L;
            long pipes = snapshot != null ? snapshot.count(FdKind.PIPE) : 0L;
            long total = snapshot != null ? snapshot.total : 0L;
            Long lastRestart = lastRestartAt;
            // The restart branch needs all of these: a soft limit of at least 1024, a tunnel
            // descriptor, GUARD level or fast growth, sockets plus pipes at least half of the
            // scanned total, sockets at least an eighth of it, and 30 minutes since the last
            // broadcast. For example, total 2000 with 300 sockets and 800 pipes passes, because
            // 2200 ≥ 2000 and 2400 ≥ 2000.
            if (softLimit >= 1024L && hasTun && (level == guard || FdUtils.isRisingFast(openCount, previousCount, softLimit))
                    && total > 0L && (pipes + sockets) * 2L >= total && sockets * 8L >= total
                    && (lastRestart == null || now - lastRestart.longValue() >= 30 * 60000L)) {
                try {
                    boolean isCoreRunning = VpnSessionManager.isCoreRunning();
                    boolean isStartTransitionActive = VpnSessionManager.isStartTransitionActive();
                    boolean isStopTransitionActive = VpnSessionManager.isStopTransitionActive();
                    boolean hasUnconfirmedStop = VpnSessionManager.hasUnconfirmedStop();
                    // If the core is not running, a start or stop is in progress, or a stop is
                    // unconfirmed, sample returns without recording a restart. A failing check
                    // also returns.
                    if (!isCoreRunning || isStartTransitionActive || isStopTransitionActive || hasUnconfirmedStop) {
                        return;
                    }
                } catch (Throwable e) {
                    return;
                }
                lastRestartAt = now;
                restartCount++;
                // Clearing reported lets the next pressure episode produce a new report.
                reported = false;
                Log.w("FdPressure", "descriptor table nearly full; restarting the core: ".concat(summary));
                VpnSessionManager.broadcastSnapshot(context);
            }
        }
    }

    /**
     * Lists descriptors, reads each link target, and counts descriptors by kind, by app directory,
     * and as sampled sockets. Above 1024 descriptors, later entries are sampled by stride with
     * weights, so the totals stay estimates of the full count. Returns null only when the fd
     * directory is unreadable and the fallback is not allowed or not possible.
     */
    public static FdSnapshot scanFds(String packageName, long softLimit, boolean allowFallback, boolean collectSockets) {
        List fds;
        String[] fdNames = new File("/proc/self/fd").list();
        if (fdNames != null) {
            ArrayList parsed = new ArrayList();
            for (String fdName : fdNames) {
                Integer fd = StringFormat.parseIntOrNull(10, fdName);
                if (fd != null) {
                    parsed.add(fd);
                }
            }
            // Sorting makes the exact prefix and the strided tail follow descriptor order.
            fds = CollectionUtils.sorted(parsed);
        } else if (!allowFallback || 1 > softLimit || softLimit > 2147483647L) {
            return null;
        } else {
            fds = CollectionUtils.toList(RangesKt.until(0, (int) softLimit));
        }
        int size = fds.size();
        FdBatch batch;
        // Up to 1024 descriptors are all read exactly, with stride 1.
        if (size - 1024 <= 0) {
            batch = new FdBatch(Math.max(size, 0), 1);
        } else {
            // The first 1024 are exact and the rest are strided. For example, 5000 descriptors
            // give (5000+3071)/4096 = 1, so all are read. 9000 give 2, which is bumped past 2, 3
            // and 4 to 5.
            int stride = Math.max((size + 3071) / 4096, 1);
            // the stride avoids multiples of 2 and 3
            while (stride > 1 && (stride % 2 == 0 || stride % 3 == 0)) {
                stride++;
            }
            batch = new FdBatch(1024, stride);
        }
        EnumMap kindCounts = new EnumMap(FdKind.class);
        HashMap appDirCounts = new HashMap();
        // Socket recording is capped at 5120 entries and disabled entirely when not collecting.
        int capacity = collectSockets ? Math.min(size, 5120) : 0;
        int[] socketFds = new int[capacity];
        int[] socketWeights = new int[capacity];
        int socketCount = 0;
        long total = 0L;
        // The step is chosen from the current index, so index 1023 steps by 1 to 1024 and only
        // then does striding start.
        for (int index = 0; index < size; index += index < batch.exact ? 1 : batch.stride) {
            // Each strided read stands for itself and the skipped descriptors up to the next read,
            // clipped at the end. With 9000 descriptors and stride 5, this gives 1024 + 1595*5 + 1
            // = 9000.
            long weight = index < batch.exact ? 1L : Math.min(batch.stride, size - index);
            String target = null;
            try {
                target = Os.readlink("/proc/self/fd/" + fds.get(index));
            } catch (ErrnoException e) {
            }
            // A descriptor whose link cannot be read, such as one closed meanwhile or a fallback
            // number never opened, adds no weight. This is why total can fall below the descriptor
            // count.
            if (target != null) {
                FdKind fdKind;
                // Order matters here. The exact eventfd and eventpoll targets are tested before
                // the general anon_inode prefix, the tun device before /dev/, and app files before
                // code prefixes.
                if (StringFormat.startsWith(target, "socket:", false)) {
                    fdKind = FdKind.SOCKET;
                } else if (StringFormat.startsWith(target, "pipe:", false)) {
                    fdKind = FdKind.PIPE;
                } else if (target.equals("anon_inode:[eventfd]")) {
                    fdKind = FdKind.EVENTFD;
                } else if (target.equals("anon_inode:[eventpoll]")) {
                    fdKind = FdKind.EPOLL;
                } else if (StringFormat.startsWith(target, "anon_inode:", false)) {
                    fdKind = FdKind.ANON;
                } else if (target.equals("") || target.equals("/dev/net/tun")) {
                    fdKind = FdKind.TUN;
                } else if (StringFormat.startsWith(target, "/dev/", false)) {
                    fdKind = FdKind.DEVICE;
                } else if (StringFormat.startsWith(target, "/memfd:", false)) {
                    fdKind = FdKind.MEMFD;
                } else if (FdUtils.appRelativePath(target, packageName) != null) {
                    fdKind = FdKind.APP_FILE;
                } else {
                    fdKind = FdKind.OTHER;
                    // Anything unmatched starting with one of FdUtils.codePrefixes counts as CODE,
                    // and everything else stays OTHER.
                    for (Object prefix : FdUtils.codePrefixes) {
                        if (StringFormat.startsWith(target, (String) prefix, false)) {
                            fdKind = FdKind.CODE;
                            break;
                        }
                    }
                }
                Long previous = (Long) kindCounts.get(fdKind);
                kindCounts.put(fdKind, Long.valueOf((previous != null ? previous.longValue() : 0L) + weight));
                // A socket is recorded with its weight, which later steers the weighted socket
                // sample in sample, until capacity is reached.
                if (fdKind == FdKind.SOCKET && socketCount < capacity) {
                    socketFds[socketCount] = ((Number) fds.get(index)).intValue();
                    socketWeights[socketCount] = (int) weight;
                    socketCount++;
                }
                if (fdKind == FdKind.APP_FILE) {
                    String relative = FdUtils.appRelativePath(target, packageName);
                    if (relative != null) {
                        Iterable parts = StringUtils.split(relative, new char[]{}, 0, 6);
                        ArrayList nonEmpty = new ArrayList();
                        for (Object part : parts) {
                            if (((String) part).length() > 0) {
                                nonEmpty.add(part);
                            }
                        }
                        List segments = CollectionUtils.toList(nonEmpty);
                        // App files are grouped by their first two non-empty path segments joined
                        // with '/'. A path with no segments is grouped under ".".
                        String dir = segments.isEmpty()
                                ? "."
                                : CollectionUtils.joinToString(CollectionUtils.take(segments, 2), "/", null, null, null, 62);
                        Long previousDir = (Long) appDirCounts.get(dir);
                        appDirCounts.put(dir, Long.valueOf((previousDir != null ? previousDir.longValue() : 0L) + weight));
                    }
                }
                total += weight;
            }
        }
        // The socket arrays are trimmed to the number actually recorded.
        return new FdSnapshot(kindCounts, appDirCounts, total, batch.stride,
                Arrays.copyOf(socketFds, socketCount), Arrays.copyOf(socketWeights, socketCount));
    }
}
