/*
 * Coordinates one proxy/VPN session between the app's UI and its service components, keeping the
 * shared state in the MMKV settings store and fast in-process flags in static volatile fields. A
 * start runs through startVpn (gate checks, sequence allocation, service launch), then in the
 * launched service through decideStart, admitStart or claimForStart and startCore, and ends in
 * confirmStart once the core runs. A stop runs through stopVpnFor, stopVpnServer or stopUnmanaged,
 * which write a write-once stop intent and broadcast to the service, then through stopSession and
 * cleanupRunningState there, and finally confirmStop. Increasing sequences (latest start,
 * operation counter, confirmed-stop watermark) and per-token start and stop outcome records let
 * each side tell whether a request is stale or superseded. stopGeneration lets a start in progress
 * notice a stop that came in meanwhile, and most read-modify-write steps run inside
 * ProfileCache.runLocked tasks or under INSTANCE's monitor.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.benben.tuopeng.rocket.R;
import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.ConfigResult;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.V2RayProxyOnlyService;
import com.belvetec.ang.service.V2RayVpnService;

import go.Seq;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import libv2ray.CoreController;
import libv2ray.Libv2ray;

import androidx.core.content.ContextCompat;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.FilteringSequence;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Nearly all state and methods are static; INSTANCE gives the start and stop paths one shared
 * monitor and carries the few instance methods that take it with synchronized.
 */
public final class VpnSessionManager {
    private static final String TAG = "Shadowrocket";
    /**
     * Action of the internal broadcast that carries stop requests (message 4) and snapshot
     * requests (message 5) to the service; registerStopReceiver listens for it.
     */
    private static final String SERVICE_ACTION = "com.benben.tuopeng.rocket.action.service";
    /**
     * Window after markStopTransition in which isStopTransitionActive reports STOPPING; past it
     * the stop counts as timed out but still unconfirmed.
     */
    private static final long INSTANT_STOP_TIMEOUT_MS = 5_000L;
    /**
     * Window for a start transition in isStartTransitionActive; a start flagged longer ago than
     * this is treated as stale and its flags are cleared.
     */
    private static final long WEB_STOP_TIMEOUT_MS = 25_000L;
    /**
     * Single shared stop-intent key read next to the per-token keys: getStopIntentSequence falls
     * back to it and loadStopIntents includes it when its value parses.
     */
    private static final String VPN_STOP_INTENT_KEY = "vpn_stop_intent";
    /**
     * Per-token stop intents live under this prefix plus the token, valued "token\nsequence", and
     * are written once by recordStopIntent or stopUnmanaged.
     */
    private static final String VPN_STOP_INTENT_PREFIX = "vpn_stop_intent_";
    /**
     * Highest start sequence handed out; most staleness checks compare stop and outcome sequences
     * against it.
     */
    private static final String VPN_LATEST_START_SEQUENCE_KEY = "vpn_latest_start_sequence";
    /**
     * Holds "sequence\nsecond part" as written by storeStartTarget and read back by
     * loadLatestStartTarget.
     */
    private static final String VPN_LATEST_START_TARGET_KEY = "vpn_latest_start_target";
    /**
     * Operation counter; latestSequence takes the maximum of it, the latest start and the
     * confirmed-stop watermark.
     */
    private static final String VPN_OPERATION_SEQUENCE_KEY = "vpn_operation_sequence";
    /**
     * Confirmed-stop watermark; writeStopOutcome stores a new value only when it is larger, so
     * within this class it only rises.
     */
    private static final String VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY =
            "vpn_latest_confirmed_stop_sequence";
    /**
     * Per-token stop outcome, stored as "RESULT\nsequence", or just "RESULT" when the sequence is
     * zero.
     */
    private static final String VPN_STOP_OUTCOME_PREFIX = "vpn_stop_outcome_";
    /**
     * Per-token start outcome; parsed records carry a result, the server guid and a sequence.
     */
    private static final String VPN_START_OUTCOME_PREFIX = "vpn_start_outcome_";
    /**
     * Token of the last confirmed stop; isStopConfirmed accepts a token equal to it even when no
     * outcome record says SUCCESS.
     */
    private static final String LAST_CONFIRMED_STOP_TOKEN_KEY = "last_confirmed_stop_token";
    /**
     * Count of stop requests, part of every RestartSession, so a stop request between capturing a
     * snapshot and using it makes the snapshot stale.
     */
    private static final String VPN_STOP_REQUEST_COUNT_KEY = "vpn_stop_request_count";
    /**
     * Persisted daemon state as a VpnRunState name; getDaemonState maps an unknown or empty value
     * to UNKNOWN.
     */
    private static final String VPN_DAEMON_STATE_KEY = "vpn_daemon_state";
    /**
     * Wall-clock time written by markDaemonStarting; shouldRecoverStuckDaemon measures how long
     * STARTING has lasted from it.
     */
    private static final String VPN_DAEMON_START_REQUESTED_AT_KEY =
            "vpn_daemon_start_requested_at";
    /**
     * Age after which a STARTING daemon with no live service counts as stuck in
     * shouldRecoverStuckDaemon.
     */
    private static final long DAEMON_START_STUCK_TIMEOUT_MS = 25_000L;

    /**
     * Wall-clock time set by confirmStart when the session is confirmed; stopSession turns it into
     * a duration, and 0 means no confirmed session.
     */
    public static long connectedAt;
    /**
     * The single pending stop retry; scheduleRetry replaces it only when absent or no longer
     * active, and successful stops cancel and clear it.
     */
    public static volatile Job retryJob;
    /**
     * Profile shown in the notification by confirmStart and startCore; stopSession and
     * cleanupStartup set it back to null.
     */
    public static ProfileItem currentProfile;
    /**
     * Created at most once per process, on API 29 or later, by startClaimedDaemon and registered
     * with the core controller.
     */
    public static volatile ProcessFinder processFinder;
    /**
     * Probe started by startCore for the configured connectivity engine; replaced on the next
     * start and stopped and cleared by cleanupRunningState.
     */
    public static ConnectivityProbe connectivityProbe;
    /**
     * Service whose context currently has stopReceiver registered; read and written under
     * stopReceiver's monitor.
     */
    public static volatile Service activeService;
    /**
     * Stop transition flags: set together by markStopTransition and reset together by
     * clearStopFlags.
     */
    public static volatile boolean stopping;
    public static volatile long stopStartedAt;
    public static volatile boolean stopTimeoutLogged;
    /**
     * Start transition flags: set by startVpn and startCore, reset by clearStartingFlags.
     */
    public static volatile boolean starting;
    public static volatile long startStartedAt;
    /**
     * Time the pending start was requested; confirmStart measures the connect time from it.
     */
    public static volatile long startRequestedAt;
    /**
     * Set by confirmStart once the mode notification is finalized; decideStart treats a running
     * core with this set as a confirmed session, and a second confirmStart for the same start
     * returns false.
     */
    public static volatile boolean notificationFinalized;
    /**
     * elapsedRealtime of the latest stop request.
     */
    public static volatile long stopRequestedAt;
    public static final VpnSessionManager INSTANCE = new VpnSessionManager();
    /**
     * Lazy core controller; isCoreRunning checks isInitialized first so asking about state does
     * not create it.
     */
    public static final LazyHolder coreController;
    /**
     * The receiver object also serves as the monitor for registering and unregistering it.
     */
    public static final StopReceiver stopReceiver;
    /**
     * Scope for core work; stopSession and cleanupStartup cancel its children before stopping the
     * loop.
     */
    public static final Dispatcher coreScope;
    /**
     * Lazy network checker used by scheduleStartCheck; reset on every stop.
     */
    public static final LazyHolder connectivityChecker;
    /**
     * Scope whose children are cancelled each time a new stop request is taken in.
     */
    public static final Dispatcher stopScope;
    /**
     * Scope for the follow-up coroutine that stopUnmanaged launches.
     */
    public static final Dispatcher retryScope;
    /**
     * Scope for the stop retry that scheduleRetry launches.
     */
    public static final Dispatcher fallbackScope;
    /**
     * Token of the stop waiting for confirmation; blank means a tokenless or unmanaged stop or
     * none at all.
     */
    public static volatile String stopGuid;
    /**
     * Token and server guid of the pending start; confirmStart only finalizes a start when both
     * match what the service reports.
     */
    public static volatile String startToken;
    public static volatile String startGuid;
    /**
     * Starts keyed by token; entries are removed when confirmStop confirms a stop or
     * clearStaleStop succeeds for that token.
     */
    public static final ConcurrentHashMap pendingStarts;
    /**
     * Incremented by stopSession and stopAndReport before they take INSTANCE's monitor, so a
     * startCore already holding it sees the change at its next abandonIfStopRequested check.
     */
    public static final AtomicLong stopGeneration;
    /**
     * Holds the ServiceController that currently owns the session; isOwner and owner are read
     * throughout to reject work from a service that lost ownership.
     */
    public static final ServiceOwnership serviceHolder;
    public static final AtomicBoolean initialized;
    public static final SessionGate sessionGate;

    static {
        ValueSupplier coreFactory = new ValueSupplier(28);
        // The controller is built on first getValue, not when this class loads.
        coreController = new LazyHolder(coreFactory);
        stopReceiver = new StopReceiver();
        // Each scope gets its own parent job on the IO dispatcher, so cancelChildren on one scope
        // (stopScope on a new stop, coreScope on a stop) leaves work in the other scopes running.
        CompletableJob parentJob = RecordParser.supervisorJob();
        CoroutineDispatcher io = Dispatchers.getIO();
        coreScope = CoreUtils.newScope(ContextOps.plus(parentJob, io));
        ValueSupplier checkerFactory = new ValueSupplier(29);
        connectivityChecker = new LazyHolder(checkerFactory);
        stopScope = CoreUtils.newScope(ContextOps.plus(RecordParser.supervisorJob(), io));
        retryScope = CoreUtils.newScope(ContextOps.plus(RecordParser.supervisorJob(), io));
        fallbackScope = CoreUtils.newScope(ContextOps.plus(RecordParser.supervisorJob(), io));
        // All three start blank, meaning no stop or start is pending.
        stopGuid = "";
        startToken = "";
        startGuid = "";
        pendingStarts = new ConcurrentHashMap<>();
        stopGeneration = new AtomicLong(0L);
        serviceHolder = new ServiceOwnership();
        initialized = new AtomicBoolean(false);
        sessionGate = new SessionGate();
    }

    public static boolean isVpnPrepared(Context context) {
        // The answer comes from OpenTask run under ProfileCache's lock and is unboxed from its
        // Boolean result.
        return (Boolean) ProfileCache.runLocked(new OpenTask(context, 1));
    }

    /**
     * Returns the sequence of the start outcome stored under serverId, but only when that record
     * names profileId as its server guid and its sequence is positive; otherwise null.
     */
    public static Long getConfirmedStartSequence(String serverId, String profileId) {
        StartOutcome outcome = getStartOutcomeRecord(serverId);
        if (outcome != null) {
            if (!CoreUtils.areEqual(outcome.serverGuid, profileId) || outcome.sequence <= 0L) {
                outcome = null;
            }
            if (outcome != null) {
                return outcome.sequence;
            }
        }
        return null;
    }

    /**
     * True only when a running server guid is persisted, serverId is blank or equals it, and the
     * daemon state is RUNNING; a blank serverId matches any running server, which is how isRunning
     * uses it.
     */
    public static boolean isRunningForServer(String serverId) {
        String runningId = getRunningServerGuid();
        if (runningId == null) {
            runningId = "";
        }
        return !TextChecks.isBlank(runningId)
                && (TextChecks.isBlank(serverId) || serverId.equals(runningId))
                && getDaemonState() == VpnRunState.RUNNING;
    }

    /**
     * Key under which the start outcome for a token is stored.
     */
    public static String vpnStartOutcomeKey(String profileId) {
        return StringFormat.concat(VPN_START_OUTCOME_PREFIX, profileId);
    }

    /**
     * Looks further only when the snapshot's operation sequence has moved past its start sequence;
     * then a pending stop record above the snapshot's start means a stop came after that start.
     * Example: start 5, operation 7, pending records 4 and 6: 6 is above 5, so true.
     */
    public static boolean hasNewerStopOutcome(RestartSession snapshot) {
        long stopSequence = snapshot.operationSequence;
        long startSequence = snapshot.startSequence;
        if (stopSequence > startSequence) {
            List records = getPendingStopRecords();
            if (records == null || !records.isEmpty()) {
                Iterator iterator = records.iterator();
                while (iterator.hasNext()) {
                    if (((StartRecord) iterator.next()).sequence > startSequence) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when a stop may have followed the latest start: the confirmed-stop watermark is above
     * it, a stop intent at or above it exists, or a stored stop outcome has a non-positive
     * sequence or one above it. Example: start 8, watermark 6, no intents, outcomes 5 and 9: 9 is
     * above 8, so true.
     */
    public static boolean hasUnconfirmedStop() {
        long start = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
        if (AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY, 0L) <= start
                && findNewestSequenceAtLeast(start) == null) {
            List outcomes = loadStopOutcomeRecords();
            if (!outcomes.isEmpty()) {
                Iterator iterator = outcomes.iterator();
                while (iterator.hasNext()) {
                    long sequence = ((StopRecord) iterator.next()).sequence;
                    if (sequence <= 0L || sequence > start) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public static void startVpnForServerWithDefaults(Context context, int mask, String serverGuid) {
        // Bit 2 of mask drops serverGuid, so mask 2 passes null and startVpn later falls back to
        // the selected server; the token is blank and no callback gates the start.
        String guid = (mask & 2) != 0 ? null : serverGuid;
        INSTANCE.startVpnForServer(context, guid, "", null);
    }

    /**
     * Ownership is checked before touching the core, after the environment init and again after
     * the process finder, as detachService can move ownership while these steps run; the result is
     * true only if this controller still owns the session at the end. A throw anywhere is logged
     * by type and yields false.
     */
    public static boolean startClaimedDaemon(ServiceController service) {
        ServiceOwnership ownership = serviceHolder;
        boolean owner = ownership.isOwner(service);
        boolean claimed = false;
        if (!owner) {
            return false;
        }
        Context appContext = service.getService();
        Object result;
        try {
            // Touching the lazy value creates the controller here, before the environment init
            // that follows.
            coreController.getValue();
            Seq.setContext(appContext.getApplicationContext());
            // The core gets the same asset directory that ensureGeoAssets fills with geo files.
            Libv2ray.initCoreEnv(NetUtils.getAssetPath(appContext), NetUtils.getXudpBaseKey());
            if (ownership.isOwner(service)) {
                // Created only once per process and only on API 29 or later; a failure to register
                // it is logged and does not fail the claim.
                if (processFinder == null && Build.VERSION.SDK_INT >= 29) {
                    processFinder = new ProcessFinder(Objects.requireNonNull(appContext.getApplicationContext()));
                    Object finderResult;
                    try {
                        coreController().registerProcessFinder(processFinder);
                        finderResult = UnitValue.INSTANCE;
                    } catch (Throwable error) {
                        finderResult = new ErrorBox(error);
                    }
                    Throwable finderError = ResultChecks.exceptionOrNull(finderResult);
                    if (finderError != null) {
                        Log.w(TAG, "Failed to register process finder [type="
                                + finderError.getClass().getSimpleName() + "]");
                    }
                }
                claimed = serviceHolder.isOwner(service);
            }
            result = claimed;
        } catch (Throwable error) {
            result = new ErrorBox(error);
        }
        Throwable cause = ResultChecks.exceptionOrNull(result);
        if (cause != null) {
            TextHelpers.logConcat("Failed to initialize claimed daemon service [type=",
                    cause.getClass().getSimpleName(), "]", TAG);
        }
        return (Boolean) (result instanceof ErrorBox ? Boolean.FALSE : result);
    }

    public static boolean isClaimedBy(ServiceController service) {
        return serviceHolder.isOwner(service);
    }

    public static boolean isCoreRunning() {
        // The short-circuit keeps a status query from creating the controller as a side effect.
        return coreController.isInitialized() && coreController().getIsRunning();
    }

    /**
     * Stops the loop only when it is running, then reads the state again; true only if stopLoop
     * did not throw and the core reports stopped afterwards, so an idle core yields true. Callers
     * take false as an unconfirmed stop and schedule a retry.
     */
    public static boolean stopCoreLoop() {
        boolean running = isCoreRunning();
        boolean threw;
        if (running) {
            try {
                coreController().stopLoop();
                threw = false;
            } catch (Exception e) {
                Log.e(TAG, "Failed to stop V2Ray loop [type=" + e.getClass().getSimpleName() + "]");
                TextHelpers.logConcat("VPN: Failed to stop V2Ray loop [type=", e.getClass().getSimpleName(), "]",
                        "LocalDiagnostics");
                threw = true;
            }
        } else {
            threw = false;
        }
        // A second read is needed because stopLoop returning normally does not by itself show the
        // core stopped.
        boolean verifiedRunning = isCoreRunning();
        return !threw && !verifiedRunning;
    }

    /**
     * A snapshot stays current only while the latest start, latestSequence() and the stop request
     * count are all unchanged and its guid equals the selected server; any new start, stop or
     * server change makes it stale. A blank captured guid is not current.
     */
    public static boolean isCurrentSnapshot(RestartSession snapshot) {
        long currentStart = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
        long currentSequence = latestSequence();
        long currentRequests = getStopRequestCount();
        String selected = AppConfigHandler.getSelectedServer();
        String guid = selected == null ? "" : selected;
        String capturedGuid = snapshot.serverGuid;
        return !TextChecks.isBlank(capturedGuid)
                && snapshot.startSequence == currentStart
                && snapshot.operationSequence == currentSequence
                && snapshot.stopRequestCount == currentRequests
                && capturedGuid.equals(guid);
    }

    /**
     * Applies only to tokens with no stored stop outcome: the stop then counts as confirmed once
     * the watermark has passed the token's intent sequence. Example: intent 5 and watermark 6 give
     * true; watermark 5 gives false, as the comparison is strict.
     */
    public static boolean hasConfirmedStopSince(String profileId) {
        String key = stopOutcomeKey(profileId);
        String existing = AppConfigHandler.settingsStorage().decodeString(key, "");
        if ((existing != null ? existing : "").length() <= 0) {
            Long intentSequence = getStopIntentSequence(profileId);
            if (intentSequence != null) {
                long sequence = intentSequence;
                if (AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY, 0L) > sequence) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A blank token counts as pending. Otherwise pending means the outcome is not SUCCESS, no
     * later confirmed stop covers it, there is some evidence of a stop (an outcome record, an
     * expected sequence or a stored intent), and a newer start has not superseded it.
     */
    public static boolean isStopPending(String profileId, Long expectedSequence) {
        if (TextChecks.isBlank(profileId)) {
            return true;
        }
        StopOutcome current = getStopOutcomeRecord(profileId);
        if ((current != null ? current.result : null) != StopResult.SUCCESS
                && !hasConfirmedStopSince(profileId)
                && (current != null || expectedSequence != null || getStopIntentSequence(profileId) != null)) {
            return !isStopSuperseded(profileId, expectedSequence);
        }
        return false;
    }

    /**
     * Collects the sequences of all parseable stop intents and returns the largest at or above
     * minimum, or null. Example: intents 3, 8 and 12 with minimum 8 give 12; minimum 13 gives
     * null.
     */
    public static Long findNewestSequenceAtLeast(long minimum) {
        Iterable values = loadStopIntents().values();
        ArrayList sequences = new ArrayList<>();
        for (String value : (Iterable<String>) values) {
            StopIntent intent = CoreUtils.parseStopIntent(value);
            Long sequence;
            if (intent != null) {
                sequence = intent.sequence;
            } else {
                sequence = null;
            }
            if (sequence != null) {
                sequences.add(sequence);
            }
        }
        ArrayList matching = new ArrayList<>();
        for (Object sequence : sequences) {
            if (((Number) sequence).longValue() >= minimum) {
                matching.add(sequence);
            }
        }
        return (Long) CollectionUtils.maxOrNull(matching);
    }

    /**
     * False without a confirmed start sequence. Otherwise stale means a stop may have followed
     * that start: a newer start, a higher watermark or an intent at or above it exists, or a stop
     * outcome has a non-positive sequence or one above it. Example: confirmed start 6 with latest
     * start 7 gives true.
     */
    public static boolean isStartStale(String serverId, String profileId) {
        Long sequence = getConfirmedStartSequence(serverId, profileId);
        if (sequence != null) {
            long value = sequence;
            if (AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L) <= value
                    && AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY, 0L) <= value
                    && findNewestSequenceAtLeast(value) == null) {
                List outcomes = loadStopOutcomeRecords();
                if (outcomes.isEmpty()) {
                    return false;
                }
                Iterator iterator = outcomes.iterator();
                while (iterator.hasNext()) {
                    long stopSequence = ((StopRecord) iterator.next()).sequence;
                    if (stopSequence <= 0L || stopSequence > value) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps only prefixed entries whose key is exactly the prefix plus the token inside their
     * value, so a value stored under a different token's key is dropped; the shared key is added
     * last when it parses. The LinkedHashMap keeps store order.
     */
    public static LinkedHashMap loadStopIntents() {
        Map stored = AppConfigHandler.INSTANCE.decodeStringsWithPrefix(VPN_STOP_INTENT_PREFIX);
        Map records = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) stored.entrySet()) {
            String key = (String) entry.getKey();
            StopIntent parsed = CoreUtils.parseStopIntent((String) entry.getValue());
            if (parsed != null && CoreUtils.areEqual(key, VPN_STOP_INTENT_PREFIX + parsed.token)) {
                records.put(entry.getKey(), entry.getValue());
            }
        }
        LinkedHashMap result = new LinkedHashMap<>(records);
        MMKV mmkv = AppConfigHandler.settingsStorage();
        String value = "";
        String legacy = mmkv.decodeString(VPN_STOP_INTENT_KEY, "");
        if (legacy != null) {
            value = legacy;
        }
        if (CoreUtils.parseStopIntent(value) != null) {
            result.put(VPN_STOP_INTENT_KEY, value);
        }
        return result;
    }

    /**
     * Active only while starting is set with a timestamp no older than 25 000 ms. Example: started
     * 30 000 ms ago gives false and clears the flags; a negative elapsed time from a clock change
     * is taken as 0 and stays active. A starting flag with no timestamp is cleared the same way.
     */
    public static boolean isStartTransitionActive() {
        boolean pending = starting;
        long startedAt = startStartedAt;
        long now = System.currentTimeMillis();
        boolean active = false;
        if (pending && startedAt > 0L) {
            long elapsed = now - startedAt;
            if ((elapsed >= 0L ? elapsed : 0L) <= WEB_STOP_TIMEOUT_MS) {
                active = true;
            }
        }
        if (!active && starting) {
            Log.w(TAG, "VPN start transition timed out; clearing stale starting state");
            clearStartingFlags();
        }
        return active;
    }

    public static String stopOutcomeKey(String profileId) {
        return StringFormat.concat(VPN_STOP_OUTCOME_PREFIX, profileId);
    }

    /**
     * Blank tokens are never confirmed. Confirmed means a SUCCESS outcome, a watermark past the
     * token's intent, or this token being the last confirmed stop token.
     */
    public static boolean isStopConfirmed(String profileId) {
        if (TextChecks.isBlank(profileId)) {
            return false;
        }
        StopOutcome current = getStopOutcomeRecord(profileId);
        if ((current != null ? current.result : StopResult.NONE) != StopResult.SUCCESS
                && !hasConfirmedStopSince(profileId)) {
            return CoreUtils.areEqual(
                    AppConfigHandler.settingsStorage().decodeString(LAST_CONFIRMED_STOP_TOKEN_KEY, ""), profileId);
        }
        return true;
    }

    /**
     * The outcome record's sequence wins when positive; zero or negative falls back to the token's
     * stop intent, which may be null.
     */
    public static Long getStopSequence(String profileId) {
        StopOutcome outcome = getStopOutcomeRecord(profileId);
        if (outcome != null) {
            long sequence = outcome.sequence;
            Long positive = sequence;
            if (sequence <= 0L) {
                positive = null;
            }
            if (positive != null) {
                return positive;
            }
        }
        return getStopIntentSequence(profileId);
    }

    /**
     * The current start is the larger of the latest start key and the highest sequence among
     * stored start outcomes. With no stored stop outcome, the stop is superseded when that start
     * is above the stop sequence (the passed one, else the token's intent); once an outcome exists
     * its positive sequence is compared instead and the passed value is ignored. Example: no
     * outcome, intent 5, a start outcome at 7: 7 is above 5, so true. Blank tokens give false.
     */
    public static boolean isStopSuperseded(String profileId, Long stopSequence) {
        if (!TextChecks.isBlank(profileId)) {
            String key = stopOutcomeKey(profileId);
            MMKV mmkv = AppConfigHandler.settingsStorage();
            String rawStop = "";
            String stored = mmkv.decodeString(key, "");
            if (stored != null) {
                rawStop = stored;
            }
            StopOutcome current = RecordParser.parseStopOutcome(rawStop);
            long knownStart = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
            Set entries = AppConfigHandler.INSTANCE.decodeStringsWithPrefix(VPN_START_OUTCOME_PREFIX).entrySet();
            FilteringSequence filtered = SequenceOps.filter(new IterableSequence(1, entries), new IndexedFunction(23));
            IndexedFunction mapper = new IndexedFunction(24);
            TransformingSequence mapped = new TransformingSequence(0, filtered, mapper);
            IndexedMapper parser = new IndexedMapper(25);
            Iterator iterator = SequenceOps.toList(new TransformingSequence(3, mapped, parser)).iterator();
            Long liveStart;
            // Manual maximum over the parsed start outcome sequences; null when there are none,
            // which then counts as 0.
            if (!iterator.hasNext()) {
                liveStart = null;
            } else {
                liveStart = ((StartRecord) iterator.next()).sequence;
                while (iterator.hasNext()) {
                    Long next = ((StartRecord) iterator.next()).sequence;
                    if (liveStart.compareTo(next) < 0) {
                        liveStart = next;
                    }
                }
            }
            long currentStart = Math.max(knownStart, liveStart != null ? liveStart.longValue() : 0L);
            boolean hasNoOutcome = rawStop.length() == 0;
            long persistedOutcome;
            if (current != null) {
                persistedOutcome = current.sequence;
            } else {
                persistedOutcome = 0L;
            }
            if (stopSequence == null) {
                stopSequence = getStopIntentSequence(profileId);
            }
            // An outcome with sequence 0 cannot be superseded, as the comparison requires a
            // positive sequence.
            if (hasNoOutcome
                    ? stopSequence != null && currentStart > stopSequence.longValue()
                    : persistedOutcome > 0L && currentStart > persistedOutcome) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 2 of mask blanks the token and bit 4 drops the sequence; a blank token becomes an
     * unmanaged stop without forcing the owner. The target is the passed sequence, else the
     * token's intent, else latestSequence(). A stop already superseded or confirmed is dropped
     * without a message.
     */
    public static void stopVpnFor(Context context, String profileId, Long sequence, int mask) {
        String token = (mask & 2) != 0 ? "" : profileId;
        if ((mask & 4) != 0) {
            sequence = null;
        }
        if (TextChecks.isBlank(token)) {
            stopUnmanaged(context, false);
            return;
        }
        Context appContext = context.getApplicationContext();
        long targetSequence;
        // The assignment inside the condition keeps a found intent sequence, which then becomes
        // the target.
        if (sequence == null && (sequence = getStopIntentSequence(token)) == null) {
            targetSequence = latestSequence();
        } else {
            targetSequence = sequence;
        }
        if (!isStopSuperseded(token, targetSequence) && !hasConfirmedStopSince(token)) {
            recordStopRequest();
            // recordStopIntent keeps the first intent written for a token, so finalSeq may be that
            // older sequence rather than targetSequence.
            Long newSeq = recordStopIntent(targetSequence, token);
            long finalSeq = newSeq != null ? newSeq.longValue() : targetSequence;
            // The service is told only when StopRequestTask reports the stop still PENDING; flag 1
            // here versus 0 in stopVpnServer is passed through to the task.
            if ((ConfirmationState) ProfileCache.runLocked(new StopRequestTask(appContext, token, finalSeq, 1))
                    == ConfirmationState.PENDING) {
                RocketHelper.sendBroadcastMessage(context, SERVICE_ACTION, 4, token, null);
            }
        }
    }

    /**
     * Returns true while stopping, both inside the 5 000 ms window and after it, because a
     * timed-out stop still waits for daemon confirmation; the timeout is logged once per
     * transition. The exception is a timed-out stop with no token, which nothing can confirm by
     * token, so its flags are cleared and false is returned. A stopping flag with no start time
     * counts as timed out.
     */
    public static boolean isStopTransitionActive() {
        TimeoutState timedOut = TimeoutState.TIMED_OUT_UNCONFIRMED;
        TimeoutState idle = TimeoutState.IDLE;
        boolean isStopping = stopping;
        long startedAt = stopStartedAt;
        long now = System.currentTimeMillis();
        TimeoutState response;
        if (!isStopping) {
            response = idle;
        } else if (startedAt > 0L) {
            long elapsed = now - startedAt;
            if ((elapsed >= 0L ? elapsed : 0L) <= INSTANT_STOP_TIMEOUT_MS) {
                response = TimeoutState.STOPPING;
            } else {
                response = timedOut;
            }
        } else {
            response = timedOut;
        }
        String guid = stopGuid;
        if (response == timedOut && TextChecks.isBlank(guid)) {
            Log.w(TAG, "Expiring unconfirmed tokenless VPN stop transition");
            clearStopFlags();
            return false;
        }
        if (response == timedOut && !stopTimeoutLogged) {
            stopTimeoutLogged = true;
            Log.w(TAG, "VPN stop transition timed out; waiting for daemon confirmation");
        }
        return response != idle;
    }

    /**
     * Sends the token, server guid and start sequence as extras. From API 26 on the service is
     * started with startForegroundService, which the platform requires for a background start, and
     * the service then has to call startForeground promptly. Exceptions go to the caller, which
     * rolls back the sequence.
     */
    public static void startVpnService(
            Context context,
            String profileId,
            String serverGuid,
            long sequence,
            Class serviceClass
    ) {
        Intent intent = new Intent(context.getApplicationContext(), serviceClass);
        intent.putExtra("vpn_operation_token", profileId);
        intent.putExtra("vpn_server_guid", serverGuid);
        intent.putExtra("vpn_start_sequence", sequence);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            context.startForegroundService(intent);
            return;
        }
        context.startService(intent);
    }

    /**
     * Acts only when service is the one that registered; the finally clears activeService even
     * when unregistering throws, so a stale entry does not block the next registerStopReceiver.
     */
    public static void unregisterStopReceiver(Service service) {
        StopReceiver receiver = stopReceiver;
        synchronized (receiver) {
            if (activeService == service) {
                try {
                    service.unregisterReceiver(receiver);
                } catch (Exception error) {
                    Log.e(TAG, "Failed to unregister broadcast receiver [type="
                            + error.getClass().getSimpleName() + "]");
                    Log.e("LocalDiagnostics", "VPN: Failed to unregister broadcast receiver [type="
                            + error.getClass().getSimpleName() + "]");
                } finally {
                    activeService = null;
                }
            }
        }
    }

    /**
     * The first call stamps the start time and resets the timeout log; later calls while stopping
     * keep the original time, so the 5 s window runs from the first call.
     */
    public static void markStopTransition() {
        if (stopping) {
            return;
        }
        stopping = true;
        stopStartedAt = System.currentTimeMillis();
        stopTimeoutLogged = false;
    }

    /**
     * Decides from the config text which geo files it references by rule prefix or file name; for
     * example a config using "geoip:private" requires geoip.dat only. Missing files trigger one
     * restore from bundled assets and a re-check; the returned list holds what is still missing
     * and is empty when nothing is required or everything is present. A restore error is logged,
     * not thrown.
     */
    public static List ensureGeoAssets(Service service, String configJson) {
        ListBuilder required = ListBuilders.newBuilder();
        if (TextChecks.contains(configJson, "geoip:", false) || TextChecks.contains(configJson, "geoip.dat", false)) {
            required.add("geoip.dat");
        }
        if (TextChecks.contains(configJson, "geosite:", false) || TextChecks.contains(configJson, "geosite.dat", false)) {
            required.add("geosite.dat");
        }
        ListBuilder requiredList = ListBuilders.build(required);
        if (!requiredList.isEmpty()) {
            ArrayList missing = missingGeoAssets(service, requiredList);
            if (!missing.isEmpty()) {
                Log.w(TAG, "Restoring missing geo assets before core start: " + missing);
                Object restore;
                try {
                    Context applicationContext = service.getApplicationContext();
                    AssetManager assets = service.getAssets();
                    LocalProxyManager.copyAssets(applicationContext, assets);
                    restore = UnitValue.INSTANCE;
                } catch (Throwable error) {
                    restore = new ErrorBox(error);
                }
                Throwable restoreError = ResultChecks.exceptionOrNull(restore);
                if (restoreError != null) {
                    TextHelpers.logConcat("Failed to restore bundled geo assets [type=",
                            restoreError.getClass().getSimpleName(), "]", TAG);
                }
                return missingGeoAssets(service, requiredList);
            }
        }
        return EmptyItems.INSTANCE;
    }

    /**
     * Looks in the running services list for either service class. Returns null, not false, when
     * the query throws, so callers decide: startVpn and shouldRecoverStuckDaemon treat null as
     * alive, reconcileStaleStop acts only on an explicit FALSE. Since API 26 getRunningServices
     * reports only the caller's own services.
     */
    public static Boolean isVpnServiceAlive(Context context) {
        Object result;
        try {
            Object systemService = context.getSystemService("activity");
            List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) systemService)
                    .getRunningServices(Integer.MAX_VALUE);
            boolean alive = true;
            IterableSequence services = new IterableSequence(1, runningServices);
            ContextCallback ownPackage = new ContextCallback(16, context);
            FilteringSequence filtered = new FilteringSequence(services, true, ownPackage);
            IndexedFunction className = new IndexedFunction(17);
            List names = SequenceOps.toList(new MappingSequence(filtered, className));
            String vpnCls = V2RayVpnService.class.getName();
            String proxyCls = V2RayProxyOnlyService.class.getName();
            // Breaking out of the labeled block keeps alive true; finishing the loop without a
            // match sets it false.
            found: {
                if (!names.isEmpty()) {
                    for (String name : (List<String>) names) {
                        if (CoreUtils.areEqual(name, vpnCls) || CoreUtils.areEqual(name, proxyCls)) {
                            break found;
                        }
                    }
                }
                alive = false;
            }
            result = alive;
        } catch (Throwable error) {
            result = new ErrorBox(error);
        }
        Throwable queryError = ResultChecks.exceptionOrNull(result);
        if (queryError != null) {
            Log.w(TAG, "Failed to query live VPN service state [type="
                    + queryError.getClass().getSimpleName() + "]");
        }
        return (Boolean) (result instanceof ErrorBox ? null : result);
    }

    /**
     * A file counts as missing when its length is 0 or less, which File.length also returns for a
     * file that does not exist; a blank asset directory marks every required name missing.
     */
    public static final ArrayList missingGeoAssets(Service service, ListBuilder required) {
        String assetDir = NetUtils.getAssetPath(service);
        ArrayList missingList = new ArrayList<>();
        ListIterator iterator = required.listIterator(0);
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            String assetName = (String) entry;
            if ((TextChecks.isBlank(assetDir) ? 0L : new File(assetDir, assetName).length()) <= 0L) {
                missingList.add(entry);
            }
        }
        return missingList;
    }

    /**
     * Reports the failure for this token first, then for the other tokens tied to the same server.
     */
    public static void reportStartFailure(Service service, String message, String profileId, String serverGuid) {
        persistAndReportFailure(service, message, profileId, serverGuid);
        broadcastStartFailures(service, message, profileId, serverGuid);
    }

    /**
     * Clears the stop flags only when the pending stop belongs to this token, so another token's
     * stop keeps waiting.
     */
    public static void clearStopFor(String profileId) {
        if (!CoreUtils.areEqual(stopGuid, profileId)) {
            return;
        }
        clearStopFlags();
        stopGuid = "";
    }

    /**
     * Example: operation counter 7, latest start 5 and watermark 6 give 7; a fresh store with all
     * three missing gives 0.
     */
    public static long latestSequence() {
        return Math.max(
                AppConfigHandler.settingsStorage().decodeLong(VPN_OPERATION_SEQUENCE_KEY, 0L),
                Math.max(
                        AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L),
                        AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY, 0L)));
    }

    /**
     * Pending stop records come from ListTask under ProfileCache's lock.
     */
    public static List getPendingStopRecords() {
        return (List) ProfileCache.runLocked(new ListTask(0));
    }

    /**
     * Parses every stored stop outcome into a StopRecord; the filter and mapper helpers select the
     * prefixed entries and convert them.
     */
    public static List loadStopOutcomeRecords() {
        Set entries = AppConfigHandler.INSTANCE.decodeStringsWithPrefix(VPN_STOP_OUTCOME_PREFIX).entrySet();
        FilteringSequence filtered = SequenceOps.filter(new IterableSequence(1, entries), new IndexedFunction(21));
        IndexedFunction mapper = new IndexedFunction(22);
        TransformingSequence mapped = new TransformingSequence(0, filtered, mapper);
        IndexedMapper parser = new IndexedMapper(26);
        return SequenceOps.toList(new TransformingSequence(3, mapped, parser));
    }

    /**
     * Writes the time before the state, and removes the time again when the state write fails, so
     * a failed call leaves no timestamp behind for shouldRecoverStuckDaemon to misread.
     */
    public static boolean markDaemonStarting() {
        if (!AppConfigHandler.storeLong(System.currentTimeMillis(), VPN_DAEMON_START_REQUESTED_AT_KEY)) {
            return false;
        }
        if (AppConfigHandler.storeString(VPN_DAEMON_STATE_KEY, "STARTING")) {
            return true;
        }
        AppConfigHandler.removeKey(VPN_DAEMON_START_REQUESTED_AT_KEY);
        return false;
    }

    /**
     * Any state other than STARTING drops the start timestamp; setting STARTING here keeps
     * whatever timestamp is already stored.
     */
    public static boolean setDaemonState(VpnRunState daemonState) {
        if (daemonState != VpnRunState.STARTING) {
            AppConfigHandler.removeKey(VPN_DAEMON_START_REQUESTED_AT_KEY);
        }
        return AppConfigHandler.storeString(VPN_DAEMON_STATE_KEY, daemonState.name());
    }

    public static boolean abandonIfStopRequested(long requestedGeneration) {
        // A start survives only if no stop bumped the generation and no newer stop intent exists.
        if (stopGeneration.get() == requestedGeneration) {
            if (findNewestSequenceAtLeast(
                    AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L)) == null) {
                return false;
            }
        }
        // Abandoning also clears the starting flags, so isStartTransitionActive stops reporting
        // this start.
        clearStartingFlags();
        Log.w(TAG, "Core start abandoned: a stop was requested while it was being prepared");
        return true;
    }

    /**
     * Only positive sequences with a non-blank second part are stored, as "sequence\nguid";
     * loadLatestStartTarget reads that second part back as the service class name.
     */
    public static boolean storeStartTarget(long sequence, String guid) {
        if (sequence > 0L && !TextChecks.isBlank(guid)) {
            return AppConfigHandler.storeString(VPN_LATEST_START_TARGET_KEY, sequence + "\n" + guid);
        }
        return false;
    }

    /**
     * Returns false when the stop is no longer pending. Unmanaged stop tokens are kept as a blank
     * stopGuid, like a tokenless stop, so isStopTransitionActive can expire them after the window;
     * cancelling stopScope's children drops work left from an earlier stop.
     */
    public static boolean requestStop(String profileId, Long expectedSequence) {
        if (!isStopPending(profileId, expectedSequence)) {
            return false;
        }
        if (NumberParser.startsWith(profileId, "unmanaged-stop:", false)) {
            profileId = null;
        }
        stopGuid = profileId == null ? "" : profileId;
        stopRequestedAt = SystemClock.elapsedRealtime();
        JobOps.cancelChildren(stopScope.context);
        return true;
    }

    /**
     * Without both ids there is no record to update and it reports true; otherwise ActionTask
     * updates the record under ProfileCache's lock and gives the answer.
     */
    public static boolean setStartOutcomeIfPending(String profileId, String serverGuid, StartResult result) {
        if (!TextChecks.isBlank(profileId) && !TextChecks.isBlank(serverGuid)) {
            return (Boolean) ProfileCache.runLocked(
                    new ActionTask((Object) profileId, (Object) serverGuid, (Object) result, 17));
        }
        return true;
    }

    /**
     * Runs VpnStartDecider under ProfileCache's lock, which fills in the allocation mode, the
     * superseded flag, the guids of stopped sessions and the start records that failed; the
     * messages for those are sent after the lock is released. Returns the decider's StartPolicy.
     */
    public static StartPolicy admitStart(
            Service service,
            long sequence,
            String profileId,
            String serverGuid,
            Long stopSequence,
            ContextCallback callback,
            Map extras
    ) {
        boolean coreRunning = isCoreRunning();
        ResultHolder sequenceChoice = new ResultHolder();
        ArrayList stoppedGuids = new ArrayList<>();
        ArrayList failures = new ArrayList<>();
        BooleanFlag superseded = new BooleanFlag();
        StartPolicy admission = (StartPolicy) ProfileCache.runLocked(new VpnStartDecider(service, coreRunning,
                extras, sequence, stopSequence, sequenceChoice, callback, superseded, stoppedGuids, failures));
        // One activity message 41 per stopped guid; the set removes duplicates.
        Iterator iterator = CollectionUtils.toList(CollectionUtils.toSet(stoppedGuids)).iterator();
        while (iterator.hasNext()) {
            RocketHelper.sendActivityMessage(service, 41, (String) iterator.next());
        }
        String message = service.getString(R.string.toast_services_failure);
        // Failures are reported once per token; the first record for a token wins.
        HashSet seen = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        for (Object failure : failures) {
            if (seen.add(((StartRecord) failure).token)) {
                unique.add(failure);
            }
        }
        for (StartRecord record : (ArrayList<StartRecord>) unique) {
            RocketHelper.sendVpnState(service, message, record.token, record.serverGuid, 32, null);
        }
        // Own failure is reported when the start was rejected as stopped and either it was
        // superseded, no failures were collected, or this token is not among them (otherwise it
        // was already reported above); or when it was ignored as superseded with the superseded
        // flag set.
        report: {
            check: {
                if (admission == StartPolicy.REJECT_STOPPED) {
                    if (superseded.value || failures.isEmpty()) {
                        break check;
                    }
                    Iterator failureIterator = failures.iterator();
                    do {
                        if (!failureIterator.hasNext()) {
                            break check;
                        }
                    } while (!((StartRecord) failureIterator.next()).token.equals(profileId));
                }
                if (admission != StartPolicy.IGNORE_SUPERSEDED || !superseded.value) {
                    break report;
                }
            }
            persistAndReportFailure(service, message, profileId, serverGuid);
        }
        // With a stop sequence, the chosen allocation mode is named for the admission details; a
        // mode with no branch ends through Failures.noBranchMatched and a null return.
        if (stopSequence != null) {
            AllocationMode choice = (AllocationMode) sequenceChoice.value;
            String sequenceMode;
            if (choice == null) {
                sequenceMode = "unknown";
            } else {
                switch (choice) {
                    case ALLOCATE_NEW:
                        sequenceMode = "allocate_new";
                        break;
                    case REUSE_LATEST:
                        sequenceMode = "reuse_latest";
                        break;
                    default:
                        Failures.noBranchMatched();
                        return null;
                }
            }
            try {
                BaseBundle bundle = new Bundle();
                bundle.putString("sequence", sequenceMode);
                String admissionName = admission.name().toLowerCase(Locale.ROOT);
                bundle.putString("admission", admissionName);
            } catch (Throwable ignored) {
            }
        }
        return admission;
    }

    /**
     * A blank token returns true without writing. A stored value that does not parse is left alone
     * and the call fails, so a malformed record is never silently replaced.
     */
    public static boolean writeStopOutcome(String profileId, StopResult result, Long expectedSequence) {
        if (!TextChecks.isBlank(profileId)) {
            String key = stopOutcomeKey(profileId);
            MMKV mmkv = AppConfigHandler.settingsStorage();
            String raw = "";
            String existing = mmkv.decodeString(key, "");
            if (existing != null) {
                raw = existing;
            }
            StopOutcome current = RecordParser.parseStopOutcome(raw);
            if (raw.length() > 0 && current == null) {
                Log.e(TAG, "Refusing to overwrite malformed VPN stop outcome");
                return false;
            }
            StopResult none = StopResult.NONE;
            StopResult currentState;
            if (current != null) {
                currentState = current.result;
            } else {
                currentState = none;
            }
            // The stored result's ordinal decides which moves are allowed: ordinal 0 takes any
            // result but NONE, ordinal 1 takes PENDING or SUCCESS, ordinal 2 takes only SUCCESS;
            // anything else is refused.
            int ordinal = currentState.ordinal();
            StopResult pending = StopResult.PENDING;
            StopResult success = StopResult.SUCCESS;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        Failures.noBranchMatched();
                        return false;
                    }
                    if (result != success) {
                        return false;
                    }
                } else if (result != pending && result != success) {
                    return false;
                }
            } else if (result == none) {
                return false;
            }
            long stopSequence;
            // The sequence to store is the record's own positive sequence, else a positive
            // expected one, else a freshly allocated one when a first PENDING is written, else 0.
            // Example: no record, no expected sequence, result PENDING: allocateSequence supplies
            // it, and a null allocation fails the write.
            resolved: {
                if (current != null) {
                    long recorded = current.sequence;
                    Long positive = recorded;
                    if (recorded <= 0L) {
                        positive = null;
                    }
                    if (positive != null) {
                        stopSequence = positive;
                        break resolved;
                    }
                }
                if (expectedSequence == null || expectedSequence.longValue() <= 0L) {
                    expectedSequence = null;
                }
                if (expectedSequence != null) {
                    stopSequence = expectedSequence;
                } else if (currentState == none && result == pending) {
                    Long allocated = AppConfigHandler.allocateSequence(null, null);
                    if (allocated == null) {
                        return false;
                    }
                    stopSequence = allocated;
                } else {
                    stopSequence = 0L;
                }
            }
            // A SUCCESS raises the confirmed-stop watermark first, only when stopSequence is above
            // it; if that store fails nothing else is written. Example: watermark 4 and sequence 6
            // store 6; watermark 8 leaves it at 8.
            if (result != success || (stopSequence <= 0L
                    || AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY, 0L) >= stopSequence
                    ? true : AppConfigHandler.storeLong(stopSequence, VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY))) {
                // Writing the same result and sequence again is a no-op that reports success.
                if (currentState == result && current != null && current.sequence == stopSequence) {
                    return true;
                }
                // Example: SUCCESS at sequence 6 is stored as "SUCCESS\n6"; PENDING at 0 as
                // "PENDING".
                String value = stopSequence > 0L ? result.name() + "\n" + stopSequence : result.name();
                return AppConfigHandler.storeString(stopOutcomeKey(profileId), value);
            }
            return false;
        }
        return true;
    }

    /**
     * A stop that actually ran records the time and cancels older stop work; any pending start is
     * cleared either way. A CONFIRMED outcome ends the transition and leaves stopGuid as it was;
     * otherwise the transition starts (or keeps its time) and waits on this token.
     */
    public static void handleStopResult(String profileId, boolean stopped, ConfirmationState outcome) {
        if (stopped) {
            stopRequestedAt = SystemClock.elapsedRealtime();
            JobOps.cancelChildren(stopScope.context);
        }
        clearStartingFlags();
        if (outcome == ConfirmationState.CONFIRMED) {
            clearStopFlags();
            return;
        }
        markStopTransition();
        stopGuid = profileId;
    }

    /**
     * True when the stored state is RUNNING or STARTING and the session still looks alive; false
     * for any other state or a stale one. Stale means no live service and either RUNNING, STARTING
     * without a timestamp, or STARTING for at least 25 000 ms. Example: STARTING 10 s ago with no
     * live service gives true; 30 s ago gives false. An unknown service state counts as alive.
     */
    public static boolean shouldRecoverStuckDaemon() {
        VpnRunState state = getDaemonState();
        boolean stale = false;
        if (state != VpnRunState.RUNNING && state != VpnRunState.STARTING) {
            return false;
        }
        Boolean alive = isVpnServiceAlive(CoreUtils.appContext());
        boolean serviceAlive = alive != null ? alive.booleanValue() : true;
        MMKV mmkv = AppConfigHandler.settingsStorage();
        long requestedAt = mmkv.decodeLong(VPN_DAEMON_START_REQUESTED_AT_KEY, 0L);
        long now = System.currentTimeMillis();
        if (state != VpnRunState.STOPPED) {
            if (!serviceAlive) {
                if (state == VpnRunState.STARTING && requestedAt > 0L) {
                    long elapsed = now - requestedAt;
                    if ((elapsed >= 0L ? elapsed : 0L) >= DAEMON_START_STUCK_TIMEOUT_MS) {
                        stale = true;
                    }
                } else {
                    stale = true;
                }
            }
        } else {
            stale = true;
        }
        return !stale;
    }

    /**
     * True only for the owning controller when the stored start target matches the latest start
     * and this service's class, no stop at or after that start is recorded (watermark, intent),
     * and every stop outcome has a sequence between 1 and that start.
     */
    public static boolean ownsLatestStart(ServiceController service) {
        if (serviceHolder.isOwner(service)) {
            long start = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
            StartTarget target = loadLatestStartTarget();
            String name = service.getService().getClass().getName();
            if (start > 0L && target != null && target.sequence == start && target.serviceClassName.equals(name)
                    && AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_CONFIRMED_STOP_SEQUENCE_KEY, 0L) <= start
                    && findNewestSequenceAtLeast(start) == null) {
                List outcomes = loadStopOutcomeRecords();
                if (!outcomes.isEmpty()) {
                    Iterator iterator = outcomes.iterator();
                    while (iterator.hasNext()) {
                        long sequence = ((StopRecord) iterator.next()).sequence;
                        if (sequence <= 0L || sequence > start) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Any stored text that is not exactly a state name, including an empty value, reads as
     * UNKNOWN.
     */
    public static VpnRunState getDaemonState() {
        MMKV mmkv = AppConfigHandler.settingsStorage();
        String stored = "";
        String decoded = mmkv.decodeString(VPN_DAEMON_STATE_KEY, "");
        if (decoded != null) {
            stored = decoded;
        }
        VpnRunState found = null;
        for (VpnRunState state : VpnRunState.values()) {
            if (CoreUtils.areEqual(state.name(), stored)) {
                found = state;
                break;
            }
        }
        return found == null ? VpnRunState.UNKNOWN : found;
    }

    /**
     * Runs the claim under ProfileCache's lock, then sends the messages it collected after the
     * lock is released, as admitStart does. When the claim is superseded or fails, this token's
     * own failure is reported unless it is already among the collected failures.
     */
    public static ClaimOutcome claimForStart(ServiceController service, String profileId, String serverGuid) {
        Context context = service.getService();
        ArrayList stoppedGuids = new ArrayList<>();
        ArrayList failures = new ArrayList<>();
        ClaimOutcome outcome = (ClaimOutcome) ProfileCache.runLocked(
                new BackgroundTask(context, service, stoppedGuids, failures, 2));
        Iterator iterator = CollectionUtils.toList(CollectionUtils.toSet(stoppedGuids)).iterator();
        while (iterator.hasNext()) {
            RocketHelper.sendActivityMessage(context, 41, (String) iterator.next());
        }
        String message = context.getString(R.string.toast_services_failure);
        HashSet seen = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        for (Object failure : failures) {
            if (seen.add(((StartRecord) failure).token)) {
                unique.add(failure);
            }
        }
        for (StartRecord record : (ArrayList<StartRecord>) unique) {
            RocketHelper.sendVpnState(context, message, record.token, record.serverGuid, 32, null);
        }
        if (outcome == ClaimOutcome.SUPERSEDED || outcome == ClaimOutcome.CLAIM_FAILED) {
            if (!failures.isEmpty()) {
                Iterator failureIterator = failures.iterator();
                do {
                    if (!failureIterator.hasNext()) {
                        persistAndReportFailure(context, message, profileId, serverGuid);
                        return outcome;
                    }
                } while (!((StartRecord) failureIterator.next()).token.equals(profileId));
                return outcome;
            }
            persistAndReportFailure(context, message, profileId, serverGuid);
            return outcome;
        }
        return outcome;
    }

    /**
     * Number of stop requests recorded by recordStopRequest; 0 when none.
     */
    public static long getStopRequestCount() {
        return AppConfigHandler.settingsStorage().decodeLong(VPN_STOP_REQUEST_COUNT_KEY, 0L);
    }

    /**
     * Bit 0x10 of mask drops the callback and bit 0x40 drops the snapshot; the 120 that startVpn
     * passes sets both, so the sequence is allocated unconditionally with no snapshot. The false
     * argument tells StartRequestTask this is not an attach to a pending start.
     */
    public static Long requestStartSequence(
            String profileId,
            String serverGuid,
            Class serviceClass,
            ClickCallback callback,
            RestartSession snapshot,
            int mask
    ) {
        ClickCallback check = (mask & 0x10) != 0 ? null : callback;
        RestartSession session = (mask & 0x40) != 0 ? null : snapshot;
        return (Long) ProfileCache.runLocked(
                new StartRequestTask(check, session, false, serviceClass, profileId, serverGuid, null));
    }

    /**
     * Removes every stop intent whose sequence is below upTo, the shared key included. Example:
     * upTo 10 removes an intent at 9 and keeps one at 10.
     */
    public static void pruneStopIntents(long upTo) {
        for (Map.Entry entry : (Set<Map.Entry>) loadStopIntents().entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            StopIntent parsed = CoreUtils.parseStopIntent(value);
            if (parsed == null || upTo <= parsed.sequence) {
                continue;
            }
            // The stored value is passed along so removeIfEquals can match it against the current
            // entry.
            AppConfigHandler.removeIfEquals(key, value);
        }
    }

    /**
     * Sent only while the snapshot is still current; the failure goes out with a blank token and
     * the snapshot encoded as "start\noperation\ncount\nguid" so the receiver can match it to its
     * own request.
     */
    public static void reportStaleStopSnapshot(Context context, String message, RestartSession snapshot) {
        if (!isCurrentSnapshot(snapshot)) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        String guid = snapshot.serverGuid;
        long startSequence = snapshot.startSequence;
        long operationSequence = snapshot.operationSequence;
        long requestCount = snapshot.stopRequestCount;
        StringBuilder builder = new StringBuilder();
        builder.append(startSequence);
        builder.append("\n");
        builder.append(operationSequence);
        TextHelpers.appendParts(builder, "\n", requestCount, "\n");
        RocketHelper.sendVpnState(applicationContext, message, "", guid, 32, builder.append(guid).toString());
    }

    /**
     * Resets everything the running session left behind: checker state, runtime proxy ports, the
     * persisted running server, stop confirmation, foreground notification, stop receiver, session
     * monitors, browser dialer and probe. Called after the core loop is confirmed stopped.
     */
    public static void cleanupRunningState(Service service, boolean notifyIdle, Long stopSequence) {
        ((NetworkChecker) connectivityChecker.getValue()).reset();
        // Ports are cleared from the store and from memory under the proxy manager's lock so a
        // concurrent reservation does not see half-cleared state.
        synchronized (LocalProxyManager.stateLock) {
            ProxyState state = LocalProxyManager.state;
            if (state != null) {
                String ports = state.runtimePorts;
                if (ports != null) {
                    AppConfigHandler.removeIfEquals("vpn_runtime_proxy_ports", ports);
                }
            }
            LocalProxyManager.state = null;
        }
        // Read before the locked task so the confirmation below uses the stop token pending at
        // cleanup time.
        String currentStopGuid = stopGuid;
        if (!AppConfigHandler.storeString("running_server_guid", "")) {
            Log.e(TAG, "Failed to clear persisted running VPN profile");
        }
        ResultHolder failures = new ResultHolder();
        failures.value = EmptyItems.INSTANCE;
        // ActionTask confirms the stops this cleanup completes and returns their tokens, and fills
        // failures with start records that end unsuccessfully; each failure gets a failure state
        // message.
        List confirmed = (List) ProfileCache.runLocked(new ActionTask(stopSequence, failures, currentStopGuid));
        if (!((Collection) failures.value).isEmpty()) {
            String message = service.getString(R.string.toast_services_failure);
            for (StartRecord record : (Iterable<StartRecord>) failures.value) {
                Context applicationContext = service.getApplicationContext();
                RocketHelper.sendVpnState(applicationContext, message, record.token, record.serverGuid, 32, null);
            }
        }
        // Each confirmed token gets activity message 41; with none, notifyIdle still sends one
        // with a blank token, as stopSession asks for and cleanupStartup does not.
        if (!confirmed.isEmpty()) {
            Iterator iterator = confirmed.iterator();
            while (iterator.hasNext()) {
                RocketHelper.sendActivityMessage(service, 41, (String) iterator.next());
            }
        } else if (notifyIdle) {
            RocketHelper.sendActivityMessage(service, 41, "");
        }
        // Start and stop identities are reset only after the confirmation above has used them.
        stopGuid = "";
        startToken = "";
        startGuid = "";
        startRequestedAt = 0L;
        notificationFinalized = false;
        Service owner = getActiveService();
        // Leaving foreground and dropping the notification happen under the notification holder's
        // lock; the finally clears the notification and its update job even if stopForeground
        // throws.
        synchronized (NotificationHolder.INSTANCE) {
            try {
                if (owner != null) {
                    owner.stopForeground(1);
                } else if (owner != null) {
                    owner.stopForeground(true);
                }
            } finally {
                NotificationHolder.notification = null;
                Job updateJob = NotificationHolder.updateJob;
                if (updateJob != null) {
                    updateJob.cancel(null);
                }
                NotificationHolder.updateJob = null;
            }
        }
        unregisterStopReceiver(service);
        synchronized (SessionMonitor.INSTANCE) {
            SessionMonitor.stopAll();
        }
        // A blank address is what the core is given when the session ends.
        reconcileBrowserDialer("");
        ConnectivityProbe probe = connectivityProbe;
        if (probe != null) {
            probe.stop();
        }
        connectivityProbe = null;
    }

    /**
     * Reports the failure to every other token that the locked task returns for this server,
     * skipping profileId, which the caller reports itself.
     */
    public static void broadcastStartFailures(Context context, String message, String profileId, String serverGuid) {
        Iterable tokens = (List) ProfileCache.runLocked(new SubscriptionOperation(serverGuid, 10));
        ArrayList others = new ArrayList<>();
        for (Object token : tokens) {
            if (!CoreUtils.areEqual((String) token, profileId)) {
                others.add(token);
            }
        }
        for (String otherToken : (ArrayList<String>) others) {
            persistAndReportFailure(context, message, otherToken, serverGuid);
        }
    }

    /**
     * A blank token returns true. Removes this token's stop intents that are older than the latest
     * start, then lets the locked task decide; on success the token's pending start entry is
     * dropped too.
     */
    public static boolean clearStaleStop(String profileId) {
        if (TextChecks.isBlank(profileId)) {
            return true;
        }
        long startSequence = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
        for (Map.Entry entry : (Set<Map.Entry>) loadStopIntents().entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            StopIntent parsed = CoreUtils.parseStopIntent(value);
            if (parsed == null || !CoreUtils.areEqual(parsed.token, profileId) || startSequence <= parsed.sequence) {
                continue;
            }
            AppConfigHandler.removeIfEquals(key, value);
        }
        boolean handled = (Boolean) ProfileCache.runLocked(new SubscriptionOperation(profileId, 9));
        if (handled) {
            pendingStarts.remove(profileId);
        }
        return handled;
    }

    /**
     * With both ids the locked task persists the failure outcome and says whether a message should
     * go out; a failed persist logs and sends nothing, and an undelivered one sends nothing.
     * Without both ids the message is sent directly.
     */
    public static void persistAndReportFailure(Context context, String message, String profileId, String serverGuid) {
        if (!TextChecks.isBlank(profileId) && !TextChecks.isBlank(serverGuid)) {
            BooleanFlag persisted = new BooleanFlag();
            boolean delivered = (Boolean) ProfileCache.runLocked(
                    new ActionTask((Object) profileId, (Object) serverGuid, (Object) persisted, 14));
            if (!persisted.value) {
                Log.e(TAG, "Failed to persist VPN start failure outcome");
                return;
            }
            if (!delivered) {
                return;
            }
            Context applicationContext = context.getApplicationContext();
            RocketHelper.sendVpnState(applicationContext, message, profileId, serverGuid, 32, null);
            return;
        }
        Context applicationContext = context.getApplicationContext();
        RocketHelper.sendVpnState(applicationContext, message, profileId, serverGuid, 32, null);
    }

    public static void clearStartingFlags() {
        starting = false;
        startStartedAt = 0L;
    }

    /**
     * Reads the token's own key first and the shared key second; each value is parsed only for
     * this token, so a shared intent for another token gives null.
     */
    public static Long getStopIntentSequence(String profileId) {
        String key = StringFormat.concat(VPN_STOP_INTENT_PREFIX, profileId);
        MMKV mmkv = AppConfigHandler.settingsStorage();
        String empty = "";
        String stored = mmkv.decodeString(key, "");
        Long sequence = CoreUtils.parseStopIntentSequence(stored == null ? "" : stored, profileId);
        if (sequence == null) {
            String legacy = AppConfigHandler.settingsStorage().decodeString(VPN_STOP_INTENT_KEY, "");
            return CoreUtils.parseStopIntentSequence(legacy != null ? legacy : empty, profileId);
        }
        return sequence;
    }

    public static void clearStopFlags() {
        stopping = false;
        stopStartedAt = 0L;
        stopTimeoutLogged = false;
    }

    /**
     * Errors from the core binding are logged and swallowed, so a start or stop is not failed by
     * the dialer.
     */
    public static void reconcileBrowserDialer(String socksAddress) {
        Object result;
        try {
            Libv2ray.reconcileBrowserDialer(socksAddress);
            result = UnitValue.INSTANCE;
        } catch (Throwable error) {
            result = new ErrorBox(error);
        }
        Throwable cause = ResultChecks.exceptionOrNull(result);
        if (cause != null) {
            Log.w(TAG, "Failed to reconcile browser dialer [type=" + cause.getClass().getSimpleName() + "]");
        }
    }

    /**
     * Acts only when the service is known not to be alive, not when its state is unknown. When
     * FetchTask succeeds all start and stop flags are cleared; when it fails and stored stays
     * false, the failure is logged.
     */
    public static boolean reconcileStaleStop(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (CoreUtils.areEqual(isVpnServiceAlive(applicationContext), Boolean.FALSE)) {
            BooleanFlag stored = new BooleanFlag();
            if ((Boolean) ProfileCache.runLocked(new FetchTask(28, applicationContext, stored))) {
                clearStartingFlags();
                clearStopFlags();
                stopGuid = "";
                Log.w(TAG, "Reconciled stale VPN snapshot without a live VPN service");
                return true;
            }
            if (!stored.value) {
                Log.e(TAG, "Failed to reconcile stale stopped VPN snapshot");
            }
        }
        return false;
    }

    /**
     * The guid is the running server when one is persisted, else the selected server, else blank.
     */
    public static RestartSession captureSnapshot() {
        long start = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
        long stopSequence = latestSequence();
        long requestCount = getStopRequestCount();
        String guid = getRunningServerGuid();
        String empty = "";
        if (guid == null) {
            guid = "";
        }
        if (TextChecks.isBlank(guid)) {
            String selected = AppConfigHandler.getSelectedServer();
            guid = selected != null ? selected : empty;
        }
        return new RestartSession(start, stopSequence, requestCount, guid);
    }

    /**
     * Blank tokens give false, and so does any attempt that fails or throws; only a successful
     * check returning true gives true.
     */
    public static boolean checkStopState(Context context, String profileId) {
        if (!TextChecks.isBlank(profileId)) {
            Context applicationContext = context.getApplicationContext();
            Attempt attempt = Attempts.run(new StopCheckTask(applicationContext, profileId, 6));
            if (attempt instanceof AttemptSuccess && (Boolean) ((AttemptSuccess) attempt).value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers only for the owning controller's service and only when it is not already
     * registered; the check is repeated under the receiver's monitor because ownership can change
     * in between. A receiver held by a previous service is unregistered first, which takes the
     * same monitor again and works because Java monitors are reentrant. Flag 4 is
     * ContextCompat.RECEIVER_NOT_EXPORTED, so only this app's broadcasts reach it.
     */
    public static void registerStopReceiver(Service service) {
        ServiceOwnership ownership = serviceHolder;
        ServiceController controller = (ServiceController) ownership.owner;
        Service none = null;
        if ((controller != null ? controller.getService() : null) != service || activeService == service) {
            return;
        }
        StopReceiver receiver = stopReceiver;
        synchronized (receiver) {
            ServiceController second = (ServiceController) ownership.owner;
            if ((second != null ? second.getService() : none) == service) {
                if (activeService == service) {
                    return;
                }
                Service previous = activeService;
                if (previous != null) {
                    unregisterStopReceiver(previous);
                }
                IntentFilter filter = new IntentFilter(SERVICE_ACTION);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                ContextCompat.registerReceiver(service, receiver, filter, 4);
                activeService = service;
            }
        }
    }

    /**
     * Writes the token's intent only when it is absent, under the handler's lock and the store's
     * own lock, and reads it back; an existing entry is returned instead, so the first intent for
     * a token is kept. Returns null for a blank or superseded token, a failed write, or a
     * read-back that differs.
     */
    public static Long recordStopIntent(long sequence, String profileId) {
        boolean blank = TextChecks.isBlank(profileId);
        Long none = null;
        if (blank || isStopSuperseded(profileId, sequence)) {
            return null;
        }
        Long existingSeq = getStopIntentSequence(profileId);
        // When an intent is already readable, its sequence is reused, so the value stays the same
        // even if a second writer gets here.
        String value = profileId + "\n" + (existingSeq != null ? existingSeq.longValue() : sequence);
        String key = VPN_STOP_INTENT_PREFIX.concat(profileId);
        String stored;
        synchronized (AppConfigHandler.LOCK) {
            String result = null;
            try {
                AppConfigHandler.settingsStorage().lock();
                try {
                    if (AppConfigHandler.settingsStorage().containsKey(key)) {
                        result = AppConfigHandler.settingsStorage().decodeString(key);
                    } else if (AppConfigHandler.settingsStorage().encode(key, value)) {
                        String decoded = AppConfigHandler.settingsStorage().decodeString(key);
                        result = !CoreUtils.areEqual(decoded, value) ? null : decoded;
                    }
                } finally {
                    AppConfigHandler.settingsStorage().unlock();
                }
            } catch (Exception e) {
                Log.e("MmkvManager", "Failed to store immutable setting: ".concat(key), e);
                result = null;
            }
            stored = result;
        }
        return stored != null ? CoreUtils.parseStopIntentSequence(stored, profileId) : none;
    }

    /**
     * Returns null when there is nothing to force: the stop is superseded, already confirmed, or
     * has no outcome or intent. When a newer start has passed the recorded sequence it also
     * returns null. Otherwise it marks the stop transition, messages and stops both services, and
     * may kill the daemon process.
     */
    public static Boolean forceStopStuckService(Context context, String profileId, boolean killLegacyScope) {
        StopResult noResult = null;
        if (!isStopSuperseded(profileId, null) && !hasConfirmedStopSince(profileId)
                && (getStopOutcomeRecord(profileId) != null || getStopIntentSequence(profileId) != null)) {
            String stopKey = stopOutcomeKey(profileId);
            MMKV mmkv = AppConfigHandler.settingsStorage();
            String raw = "";
            String existing = mmkv.decodeString(stopKey, "");
            if (existing != null) {
                raw = existing;
            }
            StopOutcome recorded = RecordParser.parseStopOutcome(raw);
            boolean pendingOutcome = false;
            boolean legacyScope = raw.length() == 0;
            Long intentSequence;
            if (legacyScope) {
                intentSequence = getStopIntentSequence(profileId);
            } else {
                intentSequence = null;
            }
            long currentSequence = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
            long recordedSequence;
            if (recorded != null) {
                recordedSequence = recorded.sequence;
            } else {
                recordedSequence = 0L;
            }
            // Example: intent 5 and latest start 5 go ahead; latest start 6 means a newer start
            // exists and nothing is stopped.
            if (legacyScope
                    ? intentSequence == null || currentSequence <= intentSequence.longValue()
                    : recordedSequence <= 0L || currentSequence <= recordedSequence) {
                JobOps.cancelChildren(stopScope.context);
                clearStartingFlags();
                markStopTransition();
                stopGuid = profileId;
                RocketHelper.sendServiceMessage(context, 4, profileId);
                Object vpnStop;
                try {
                    vpnStop = context.stopService(new Intent(context, V2RayVpnService.class));
                } catch (Throwable error) {
                    vpnStop = new ErrorBox(error);
                }
                Throwable vpnError = ResultChecks.exceptionOrNull(vpnStop);
                if (vpnError != null) {
                    Log.w(TAG, "Failed to stop VPN service during timeout recovery [type="
                            + vpnError.getClass().getSimpleName() + "]");
                }
                Object proxyStop;
                try {
                    proxyStop = context.stopService(new Intent(context, V2RayProxyOnlyService.class));
                } catch (Throwable error) {
                    proxyStop = new ErrorBox(error);
                }
                Throwable proxyError = ResultChecks.exceptionOrNull(proxyStop);
                if (proxyError != null) {
                    Log.w(TAG, "Failed to stop proxy service during timeout recovery [type="
                            + proxyError.getClass().getSimpleName() + "]");
                }
                // Looks for the daemon process named after the package; a missing list or no match
                // gives null, a throw an ErrorBox.
                Object targetPid;
                try {
                    Object systemService = context.getSystemService("activity");
                    ActivityManager manager = (ActivityManager) systemService;
                    String targetName = context.getPackageName() + ":RunSoLibV2RayDaemon";
                    Iterable processes = manager.getRunningAppProcesses();
                    if (processes != null) {
                        Iterator iterator = processes.iterator();
                        Object match;
                        do {
                            if (!iterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = iterator.next();
                        } while (!CoreUtils.areEqual(((ActivityManager.RunningAppProcessInfo) match).processName,
                                targetName));
                        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) match;
                        if (info != null) {
                            targetPid = info.pid;
                        } else {
                            targetPid = null;
                        }
                    } else {
                        targetPid = null;
                    }
                } catch (Throwable error) {
                    targetPid = new ErrorBox(error);
                }
                Throwable pidError = ResultChecks.exceptionOrNull(targetPid);
                if (pidError != null) {
                    Log.w(TAG, "Failed to find VPN daemon process [type=" + pidError.getClass().getSimpleName() + "]");
                }
                Integer pid = (Integer) (targetPid instanceof ErrorBox ? null : targetPid);
                if (pid != null) {
                    int myPid = android.os.Process.myPid();
                    // This process is never killed; only a separate daemon process is.
                    if (pid.intValue() != myPid) {
                        if ((recorded != null ? recorded.result : noResult) == StopResult.PENDING) {
                            pendingOutcome = true;
                        }
                        long pendingSequence;
                        if (recorded != null) {
                            pendingSequence = recorded.sequence;
                        } else {
                            pendingSequence = 0L;
                        }
                        // Kills when the stored outcome is PENDING and no newer start passed its
                        // sequence, or, without an outcome record, when killLegacyScope is set and
                        // the intent is not passed; returns true when killProcess did not throw,
                        // else false.
                        if (pendingOutcome
                                ? pendingSequence <= 0L || currentSequence <= pendingSequence
                                : legacyScope && killLegacyScope && intentSequence != null
                                && currentSequence <= intentSequence.longValue()) {
                            Log.w(TAG, "Terminating unresponsive VPN daemon process pid=" + pid);
                            Object killed;
                            try {
                                android.os.Process.killProcess(pid);
                                killed = UnitValue.INSTANCE;
                            } catch (Throwable error) {
                                killed = new ErrorBox(error);
                            }
                            Throwable killError = ResultChecks.exceptionOrNull(killed);
                            if (killError != null) {
                                TextHelpers.logConcat("Failed to terminate unresponsive VPN daemon [type=",
                                        killError.getClass().getSimpleName(), "]", TAG);
                            }
                            return !(killed instanceof ErrorBox);
                        }
                        return Boolean.FALSE;
                    }
                }
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /**
     * Increments the stop request count; a failure is only logged, so a stop still proceeds,
     * though snapshots will not see this request.
     */
    public static void recordStopRequest() {
        Object result;
        try {
            AppConfigHandler.incrementStopRequestCount();
            result = UnitValue.INSTANCE;
        } catch (Throwable error) {
            result = new ErrorBox(error);
        }
        Throwable cause = ResultChecks.exceptionOrNull(result);
        if (cause != null) {
            Log.w(TAG, "Failed to record VPN stop request [type=" + cause.getClass().getSimpleName() + "]");
        }
    }

    /**
     * Unlike stopVpnFor it needs existing evidence of a stop (a sequence, an outcome or an intent)
     * and does nothing without it, and when the stop is still pending it also tells the owning
     * controller to stop. A blank token becomes a forced unmanaged stop.
     */
    public static void stopVpnServer(Context context, String profileId, Long sequence) {
        if (TextChecks.isBlank(profileId)) {
            stopUnmanaged(context, true);
            return;
        }
        if (sequence != null || getStopOutcomeRecord(profileId) != null || getStopIntentSequence(profileId) != null) {
            Context appContext = context.getApplicationContext();
            long targetSequence;
            if (sequence == null && (sequence = getStopIntentSequence(profileId)) == null) {
                targetSequence = latestSequence();
            } else {
                targetSequence = sequence;
            }
            if (!isStopSuperseded(profileId, targetSequence) && !hasConfirmedStopSince(profileId)) {
                recordStopRequest();
                Long newSeq = recordStopIntent(targetSequence, profileId);
                long finalSeq = newSeq != null ? newSeq.longValue() : targetSequence;
                if ((ConfirmationState) ProfileCache.runLocked(new StopRequestTask(appContext, profileId, finalSeq, 0))
                        == ConfirmationState.PENDING) {
                    RocketHelper.sendBroadcastMessage(context, SERVICE_ACTION, 4, profileId, null);
                    ServiceController held = (ServiceController) serviceHolder.owner;
                    if (held != null) {
                        Object stopResult;
                        try {
                            held.stopService(profileId, getStopSequence(profileId));
                            stopResult = UnitValue.INSTANCE;
                        } catch (Throwable error) {
                            stopResult = new ErrorBox(error);
                        }
                        // If the direct stop throws, the broadcast is sent again so the service
                        // still gets the request.
                        Throwable ex = ResultChecks.exceptionOrNull(stopResult);
                        if (ex != null) {
                            TextHelpers.logConcat("Failed to force-stop V2Ray service [type=",
                                    ex.getClass().getSimpleName(), "]", TAG);
                            RocketHelper.sendBroadcastMessage(context, SERVICE_ACTION, 4, profileId, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Bit 4 of mask zeroes sequence and bit 8 drops expectedSequence. A blank token stays PENDING.
     * On CONFIRMED the token's pending start is dropped and, unless the task already notified,
     * activity message 41 goes out for it.
     */
    public static ConfirmationState confirmStop(Context context, String profileId, long sequence, Long expectedSequence, int mask) {
        long stopSequence = (mask & 4) != 0 ? 0L : sequence;
        Long expected = (mask & 8) != 0 ? null : expectedSequence;
        if (TextChecks.isBlank(profileId)) {
            return ConfirmationState.PENDING;
        }
        BooleanFlag notified = new BooleanFlag();
        ConfirmationState status = (ConfirmationState) ProfileCache.runLocked(
                new VpnStateTask(profileId, notified, expected, context, stopSequence));
        if (status == ConfirmationState.CONFIRMED) {
            pendingStarts.remove(profileId);
            if (!notified.value) {
                RocketHelper.sendActivityMessage(context, 41, profileId);
            }
        }
        return status;
    }

    /**
     * The owner's service, or null when no controller holds the session.
     */
    public static Service getActiveService() {
        ServiceController controller = (ServiceController) serviceHolder.owner;
        if (controller != null) {
            return controller.getService();
        }
        return null;
    }

    /**
     * Schedules the post-connect check only for a running server with a positive latest start,
     * matching serverGuid and sequence when given. The check target is (start, guid, web probe
     * port or 0).
     */
    public static void scheduleStartCheck(boolean force, String serverGuid, Long sequence) {
        String running = getRunningServerGuid();
        String currentGuid = running == null ? "" : running;
        long start = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
        if (!TextChecks.isBlank(currentGuid) && start > 0L
                && (serverGuid == null || serverGuid.equals(currentGuid))
                && (sequence == null || sequence.longValue() == start)) {
            NetworkChecker checker = (NetworkChecker) connectivityChecker.getValue();
            ProbeConfig session = LocalProxyManager.getRunningProxyPorts();
            Integer port = session != null ? session.webProbePort : null;
            VpnStartSnapshot target = new VpnStartSnapshot(start, currentGuid, port != null ? port.intValue() : 0);
            synchronized (checker) {
                // Under the checker's lock; the gate decides whether this target may be checked at
                // all.
                if ((Boolean) checker.gate.invoke(target)) {
                    reuse: {
                        // Without force, a finished result for the same target is republished
                        // instead of checked again; a CHECKING result is republished only while
                        // its job is still active.
                        if (!force && CoreUtils.areEqual(checker.current, target)) {
                            VpnCheckStatus status = checker.result;
                            if (status != null) {
                                if (status.phase == CheckPhase.CHECKING) {
                                    Job runningJob = checker.job;
                                    if (runningJob == null || !runningJob.isActive()) {
                                        break reuse;
                                    }
                                }
                                Function1 publisher = checker.updates;
                                VpnCheckStatus latest = checker.result;
                                publisher.invoke(latest);
                                return;
                            }
                        }
                    }
                    Job previousJob = checker.job;
                    if (previousJob != null) {
                        previousJob.cancel(null);
                    }
                    checker.current = target;
                    // The id is one more than the last or the current time, whichever is larger,
                    // so it always increases even if the clock goes back. Example: last id 1000
                    // and clock 900 give 1001.
                    long checkId = Math.max(checker.token + 1L, System.currentTimeMillis());
                    checker.token = checkId;
                    // CHECKING is published before the job starts, so observers see the new check
                    // at once.
                    VpnCheckStatus status = new VpnCheckStatus(currentGuid, start, checkId, CheckPhase.CHECKING, "", null);
                    checker.result = status;
                    checker.updates.invoke(status);
                    CoroutineScope scope = checker.scope;
                    // Launched lazily and started after, under the checker's lock, with job stored
                    // there before the lock is released.
                    Job job = Launcher.launch(scope, null, CoroutineStart.LAZY,
                            new ConnectivityCheckCoroutine(checker, target, checkId, status, null), 1);
                    job.start();
                    checker.job = job;
                }
            }
        }
    }

    public static CoreController coreController() {
        return (CoreController) coreController.getValue();
    }

    /**
     * Gives the stop a fresh "unmanaged-stop:" token with its own operation sequence and stores it
     * write-once; a negative sequence or failed write leaves it unpersisted.
     */
    public static void stopUnmanaged(Context context, boolean forceStop) {
        recordStopRequest();
        String token = "unmanaged-stop:" + UUID.randomUUID();
        String key = VPN_STOP_INTENT_PREFIX.concat(token);
        String stored;
        synchronized (AppConfigHandler.LOCK) {
            String result = null;
            if (!TextChecks.isBlank(token)) {
                try {
                    AppConfigHandler.settingsStorage().lock();
                    try {
                        if (AppConfigHandler.settingsStorage().containsKey(key)) {
                            result = AppConfigHandler.settingsStorage().decodeString(key);
                        } else {
                            long sequence = AppConfigHandler.nextOperationSequence();
                            if (sequence >= 0L) {
                                String value = token + "\n" + sequence;
                                if (AppConfigHandler.settingsStorage().encode(key, value)) {
                                    result = AppConfigHandler.settingsStorage().decodeString(key);
                                    if (!CoreUtils.areEqual(result, value)) {
                                        result = null;
                                    }
                                }
                            }
                        }
                    } finally {
                        AppConfigHandler.settingsStorage().unlock();
                    }
                } catch (Exception e) {
                    Log.e("MmkvManager", "Failed to capture VPN stop intent", e);
                    result = null;
                }
            }
            stored = result;
        }
        StopIntent intent;
        if (stored != null) {
            intent = CoreUtils.parseStopIntent(stored);
        } else {
            intent = null;
        }
        // Proceeds when the intent could not be stored, or while it is still pending; then older
        // stop work is cancelled, any start is cleared and the transition begins.
        if (intent == null || isStopPending(token, intent.sequence)) {
            stopRequestedAt = SystemClock.elapsedRealtime();
            JobOps.cancelChildren(stopScope.context);
            clearStartingFlags();
            markStopTransition();
            // Without a stored intent the service gets a blank token, meaning stop whatever is
            // live.
            String scopedToken = intent != null ? token : "";
            if (intent == null) {
                Log.e(TAG, "VPN stop intent was not persisted; stopping the live service without a scope");
            }
            RocketHelper.sendServiceMessage(context, 4, scopedToken);
            if (forceStop) {
                ServiceController held = (ServiceController) serviceHolder.owner;
                if (held != null) {
                    Object stopResult;
                    try {
                        if (intent == null) {
                            held.stopService();
                        } else {
                            held.stopService(token, Long.valueOf(intent.sequence));
                        }
                        stopResult = UnitValue.INSTANCE;
                    } catch (Throwable error) {
                        stopResult = new ErrorBox(error);
                    }
                    Throwable ex = ResultChecks.exceptionOrNull(stopResult);
                    if (ex != null) {
                        TextHelpers.logConcat("Failed to force-stop V2Ray service [type=",
                                ex.getClass().getSimpleName(), "]", TAG);
                    }
                }
            }
            // Only a stored intent has a sequence the follow-up coroutine can track.
            if (intent != null) {
                Context applicationContext = context.getApplicationContext();
                Launcher.launch(retryScope, null, null,
                        new StopFollowUpCoroutine(token, intent, applicationContext, null, 7), 3);
            }
        }
    }

    /**
     * Example: "12\ncom.example.Svc" gives sequence 12 and that class name; "0\nx", "abc\nx",
     * "12\n " and a value with no newline give null.
     */
    public static StartTarget loadLatestStartTarget() {
        String raw = AppConfigHandler.settingsStorage().decodeString(VPN_LATEST_START_TARGET_KEY, "");
        List parts = TextChecks.split(raw != null ? raw : "", new char[]{'\n'}, 2, 2);
        if (parts.size() == 2) {
            Long sequence = NumberParser.toLongOrNull((String) parts.get(0));
            if (sequence != null) {
                if (sequence.longValue() <= 0L) {
                    sequence = null;
                }
                if (sequence != null) {
                    long value = sequence;
                    Object second = parts.get(1);
                    String className = (String) (TextChecks.isBlank((String) second) ? null : second);
                    if (className != null) {
                        return new StartTarget(value, className);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The request id pairs elapsed time with the stop request count; the snapshot goes along as
     * "start\noperation\ncount\nguid", which parseRestartSession reads back.
     */
    public static void broadcastSnapshot(Context context) {
        RestartSession snapshot = captureSnapshot();
        String requestId = SystemClock.elapsedRealtime() + ":" + getStopRequestCount();
        long startSequence = snapshot.startSequence;
        long operationSequence = snapshot.operationSequence;
        long requestCount = snapshot.stopRequestCount;
        String guid = snapshot.serverGuid;
        StringBuilder builder = new StringBuilder();
        builder.append(startSequence);
        builder.append("\n");
        builder.append(operationSequence);
        TextHelpers.appendParts(builder, "\n", requestCount, "\n");
        RocketHelper.sendBroadcastMessage(context, SERVICE_ACTION, 5, requestId, builder.append(guid).toString());
    }

    /**
     * NONE unless both ids are present and the stored record names this server guid.
     */
    public static StartResult getStartOutcome(String profileId, String serverGuid) {
        boolean blank = TextChecks.isBlank(profileId);
        StartResult none = StartResult.NONE;
        if (!blank && !TextChecks.isBlank(serverGuid)) {
            StartOutcome current = getStartOutcomeRecord(profileId);
            if (!CoreUtils.areEqual(current != null ? current.serverGuid : null, serverGuid)) {
                return none;
            }
            return current.result;
        }
        return none;
    }

    /**
     * Blank tokens and unparseable values give null.
     */
    public static StartOutcome getStartOutcomeRecord(String profileId) {
        if (TextChecks.isBlank(profileId)) {
            return null;
        }
        String key = vpnStartOutcomeKey(profileId);
        String stored = AppConfigHandler.settingsStorage().decodeString(key, "");
        return RecordParser.parseStartOutcome(stored != null ? stored : "");
    }

    /**
     * Bits of mask: 2 blanks the token, 4 drops the requested guid (use the selected server), 8
     * validates the profile before dispatch, 0x10 drops the repository, 0x20 the snapshot, 0x40
     * the callback. Runs under manager's monitor so two starts are decided one at a time. Every
     * rejection reports through reportOutcome and returns NOT_DISPATCHED.
     */
    public static DispatchResult startVpn(
            VpnSessionManager manager,
            Context context,
            String profileId,
            String serverGuid,
            ProfileStore settingsRepository,
            RestartSession snapshot,
            ClickCallback callback,
            int mask
    ) {
        String token;
        if ((mask & 2) != 0) {
            token = "";
        } else {
            token = profileId;
        }
        String requestedGuid;
        if ((mask & 4) != 0) {
            requestedGuid = null;
        } else {
            requestedGuid = serverGuid;
        }
        boolean directDispatch = (mask & 8) != 0;
        ProfileStore repository = (mask & 0x10) != 0 ? null : settingsRepository;
        RestartSession session;
        if ((mask & 0x20) != 0) {
            session = null;
        } else {
            session = snapshot;
        }
        ClickCallback check;
        if ((mask & 0x40) != 0) {
            check = null;
        } else {
            check = callback;
        }
        DispatchResult dispatchResult;
        synchronized (manager) {
            // A callback returning false stops the start before anything is reported.
            if (check == null || (Boolean) check.get()) {
                ResultHolder reportTarget = new ResultHolder();
                reportTarget.value = session;
                String selected = AppConfigHandler.getSelectedServer();
                if (selected == null) {
                    selected = "";
                }
                String targetGuid;
                if (requestedGuid == null) {
                    targetGuid = selected;
                } else {
                    targetGuid = requestedGuid;
                }
                boolean transition = isStopTransitionActive();
                String stoppingId = stopGuid;
                Context applicationContext = context.getApplicationContext();
                Boolean serviceRunning = isVpnServiceAlive(applicationContext);
                boolean knownRunning = serviceRunning != null ? serviceRunning.booleanValue() : true;
                // A tokenless stop that timed out, with no known live service, is cleared first;
                // any other active stop transition blocks the start.
                if (transition && TextChecks.isBlank(stoppingId) && !knownRunning) {
                    if (!reconcileStaleStop(context)) {
                        Log.e(TAG, "Unable to reconcile tokenless idle VPN stop before start");
                        String message = context.getString(R.string.toast_services_failure);
                        reportOutcome(reportTarget, check, context, message, token, targetGuid);
                        return DispatchResult.NOT_DISPATCHED;
                    }
                } else if (transition) {
                    Log.w(TAG, "Ignoring VPN start while stop is not daemon-confirmed");
                    if (!TextChecks.isBlank(token) && !TextChecks.isBlank(targetGuid)) {
                        String message = context.getString(R.string.toast_vpn_transition_wait);
                        reportOutcome(reportTarget, check, context, message, token, targetGuid);
                    }
                    return DispatchResult.NOT_DISPATCHED;
                }
                // A running core ends the request: same token and server mark the start SUCCESS
                // and report connected (31); otherwise the UI gets message 11 with the running
                // server.
                if (isCoreRunning()) {
                    clearStartingFlags();
                    String running = getRunningServerGuid();
                    if (running == null) {
                        running = "";
                    }
                    if (!TextChecks.isBlank(token) && !TextChecks.isBlank(targetGuid) && running.equals(targetGuid)) {
                        if (setStartOutcomeIfPending(token, targetGuid, StartResult.SUCCESS)) {
                            Context appContext = context.getApplicationContext();
                            RocketHelper.sendVpnState(appContext, targetGuid, token, targetGuid, 31, null);
                        }
                    } else {
                        Context appContext = context.getApplicationContext();
                        RocketHelper.sendActivityMessage(appContext, 11, running);
                    }
                    return DispatchResult.NOT_DISPATCHED;
                }
                DispatchResult result;
                // During a pending start only a request for the same server with a token may
                // attach; it gets its own sequence with the attach flag, and the same service
                // class chosen from pref_mode, with VPN when unset.
                if (isStartTransitionActive()) {
                    if (TextChecks.isBlank(token) || !targetGuid.equals(startGuid)) {
                        if (!TextChecks.isBlank(token) && !TextChecks.isBlank(targetGuid)) {
                            Log.w(TAG, "Rejecting managed VPN start that conflicts with pending start");
                            String message = context.getString(R.string.toast_vpn_transition_wait);
                            reportOutcome(reportTarget, check, context, message, token, targetGuid);
                        }
                        return DispatchResult.NOT_DISPATCHED;
                    }
                    String pref = AppConfigHandler.settingsStorage().decodeString("pref_mode");
                    Class serviceClass;
                    if ((pref == null ? "VPN" : pref).equals("VPN")) {
                        serviceClass = V2RayVpnService.class;
                    } else {
                        serviceClass = V2RayProxyOnlyService.class;
                    }
                    Long sequence = (Long) ProfileCache.runLocked(
                            new StartRequestTask(check, session, true, serviceClass, token, targetGuid, null));
                    if (sequence == null) {
                        String message = context.getString(R.string.toast_services_failure);
                        reportOutcome(reportTarget, check, context, message, token, targetGuid);
                        return DispatchResult.NOT_DISPATCHED;
                    }
                    Object attach;
                    try {
                        startVpnService(context, token, targetGuid, sequence, serviceClass);
                        attach = DispatchResult.DISPATCHED;
                    } catch (Throwable error) {
                        attach = new ErrorBox(error);
                    }
                    Throwable attachError = ResultChecks.exceptionOrNull(attach);
                    if (attachError != null) {
                        // The sequence is rolled back so a launch that never happened does not
                        // count as the latest start.
                        ProfileCache.runLocked(new RollbackTask(sequence));
                        Log.e(TAG, "Failed to attach to pending VPN start [type="
                                + attachError.getClass().getSimpleName() + "]");
                        String message = context.getString(R.string.toast_services_failure);
                        reportOutcome(reportTarget, check, context, message, token, targetGuid);
                        attach = DispatchResult.NOT_DISPATCHED;
                    }
                    result = (DispatchResult) attach;
                } else {
                    // A requested server must still be the selected one, as startCore builds the
                    // selected server's config.
                    if (requestedGuid != null && !selected.equals(requestedGuid)) {
                        String message = context.getString(R.string.toast_config_file_invalid);
                        reportOutcome(reportTarget, check, context, message, token, requestedGuid);
                        return DispatchResult.NOT_DISPATCHED;
                    }
                    if (TextChecks.isBlank(targetGuid)) {
                        RocketHelper.reportFailure(null, null, FailureStage.VALIDATION, ServiceError.NO_SELECTED_SERVER, null);
                        String message = context.getString(R.string.title_file_chooser);
                        reportOutcome(reportTarget, check, context, message, token, targetGuid);
                        return DispatchResult.NOT_DISPATCHED;
                    }
                    ProfileItem validatedProfile;
                    if (directDispatch) {
                        validatedProfile = manager.validateProfile(context, token, targetGuid, repository, check);
                        if (validatedProfile == null) {
                            return DispatchResult.NOT_DISPATCHED;
                        }
                    } else {
                        validatedProfile = null;
                    }
                    // Checked again after validation; a callback that now returns false ends the
                    // start without a report.
                    if (check != null && !(Boolean) check.get()) {
                        return DispatchResult.NOT_DISPATCHED;
                    }
                    if (AppConfigHandler.settingsStorage().decodeBool("pref_proxy_sharing_enabled", false)) {
                        ToastUtils.show(context, R.string.toast_warning_pref_proxysharing_short);
                    }
                    String pref = AppConfigHandler.settingsStorage().decodeString("pref_mode");
                    Class serviceClass = (pref == null ? "VPN" : pref).equals("VPN") ? V2RayVpnService.class
                            : V2RayProxyOnlyService.class;
                    Long sequence;
                    // With no callback and no snapshot the start flags are set here and the
                    // sequence is allocated directly; otherwise BackgroundTaskCallable allocates
                    // it under the lock with the callback and snapshot.
                    if (check == null && session == null) {
                        starting = true;
                        startStartedAt = System.currentTimeMillis();
                        startToken = token;
                        startGuid = targetGuid;
                        startRequestedAt = System.currentTimeMillis();
                        notificationFinalized = false;
                        sequence = requestStartSequence(token, targetGuid, serviceClass, null, null, 120);
                    } else {
                        sequence = (Long) ProfileCache.runLocked(
                                new BackgroundTaskCallable(token, targetGuid, serviceClass, check, session, 5));
                    }
                    // The snapshot is refreshed with the new start and operation sequences so
                    // reportOutcome compares against the state after this allocation.
                    RestartSession refreshed;
                    if (session != null) {
                        long start = AppConfigHandler.settingsStorage().decodeLong(VPN_LATEST_START_SEQUENCE_KEY, 0L);
                        long operationSequence = latestSequence();
                        refreshed = new RestartSession(start, operationSequence, session.stopRequestCount,
                                session.serverGuid);
                    } else {
                        refreshed = null;
                    }
                    reportTarget.value = refreshed;
                    if (sequence == null) {
                        if (check != null && !(Boolean) check.get()) {
                            return DispatchResult.NOT_DISPATCHED;
                        }
                        String message = context.getString(R.string.toast_services_failure);
                        reportOutcome(reportTarget, check, context, message, token, targetGuid);
                        return DispatchResult.NOT_DISPATCHED;
                    }
                    Exception dispatchException;
                    try {
                        startVpnService(context, token, targetGuid, sequence, serviceClass);
                        return DispatchResult.DISPATCHED;
                    } catch (Exception error) {
                        dispatchException = error;
                    }
                    // After a failed launch the sequence is rolled back, and the failure is
                    // recorded with the foreground or plain launch stage depending on API level.
                    ProfileCache.runLocked(new RollbackTask(sequence));
                    int sdk = Build.VERSION.SDK_INT;
                    boolean foregroundStart = sdk > 25;
                    Log.e(TAG, foregroundStart ? "Failed to start foreground service" : "Failed to start service",
                            dispatchException);
                    String serverLocation = validatedProfile != null ? validatedProfile.getServerLocation() : null;
                    String protocol;
                    EConfigType type;
                    if (validatedProfile != null && (type = validatedProfile.getConfigType()) != null) {
                        protocol = type.name();
                    } else {
                        protocol = null;
                    }
                    RocketHelper.reportFailure(serverLocation, protocol, FailureStage.SERVICE_LAUNCH,
                            foregroundStart ? ServiceError.FOREGROUND_SERVICE_LAUNCH_EXCEPTION
                                    : ServiceError.SERVICE_LAUNCH_EXCEPTION, dispatchException);
                    Log.e("LocalDiagnostics",
                            "VPN: Failed to launch service [type=" + dispatchException.getClass().getSimpleName() + "]");
                    String failureMessage = context.getString(R.string.toast_services_failure);
                    reportOutcome(reportTarget, check, context, failureMessage, token, targetGuid);
                    // From API 31 a ForegroundServiceStartNotAllowedException gives
                    // FOREGROUND_START_DENIED, so the caller can tell a background-start refusal
                    // from other failures.
                    result = sdk >= 31 && dispatchException instanceof ForegroundServiceStartNotAllowedException
                            ? DispatchResult.FOREGROUND_START_DENIED : DispatchResult.NOT_DISPATCHED;
                }
                return result;
            }
            dispatchResult = DispatchResult.NOT_DISPATCHED;
        }
        return dispatchResult;
    }

    /**
     * Blank tokens and unparseable values give null.
     */
    public static StopOutcome getStopOutcomeRecord(String profileId) {
        if (TextChecks.isBlank(profileId)) {
            return null;
        }
        String key = stopOutcomeKey(profileId);
        String existing = AppConfigHandler.settingsStorage().decodeString(key, "");
        return RecordParser.parseStopOutcome(existing != null ? existing : "");
    }

    /**
     * Without a snapshot the failure goes through reportFailure with the callback; with one, it is
     * reported only while the snapshot is still current, otherwise dropped as outdated.
     */
    public static final void reportOutcome(
            ResultHolder repository,
            ClickCallback callback,
            Context context,
            String message,
            String profileId,
            String serverGuid
    ) {
        RestartSession snapshot = (RestartSession) repository.value;
        if (snapshot == null) {
            INSTANCE.reportFailure(context, message, profileId, serverGuid, callback);
            return;
        }
        if (isCurrentSnapshot(snapshot)) {
            clearStartingFlags();
            reportStaleStopSnapshot(context, message, snapshot);
        }
    }

    /**
     * A missing or blank value gives null.
     */
    public static String getRunningServerGuid() {
        String persisted = AppConfigHandler.settingsStorage().decodeString("running_server_guid", "");
        if (persisted != null && !TextChecks.isBlank(persisted)) {
            return persisted;
        }
        return null;
    }

    /**
     * generation goes to candidateSequence, which abandonIfStopRequested compares with
     * stopGeneration; there is no tunnel descriptor.
     */
    public static boolean startCore(ServiceController service, String profileId, String serverGuid, long generation) {
        return INSTANCE.startCore(service, null, profileId, serverGuid, generation);
    }

    /**
     * A false callback ends it quietly. With a token and server, ActionTask first validates the
     * expectation: null ends quietly, false reports failure. For a named server
     * BackgroundTaskCallable may handle the request itself or return an out-of-scope message. Mask
     * 168 sets bits 8 and 0x20: validate before dispatch, no snapshot, token, server, repository
     * and callback kept.
     */
    public final void startVpnForServer(Context context, String serverGuid, String profileId, ClickCallback callback) {
        if (callback == null || (Boolean) callback.get()) {
            if (!TextChecks.isBlank(profileId) && serverGuid != null && !TextChecks.isBlank(serverGuid)) {
                Boolean expectedValid = (Boolean) ProfileCache.runLocked(
                        new ActionTask(callback, profileId, serverGuid, 15));
                if (expectedValid == null) {
                    return;
                }
                if (!expectedValid) {
                    String unavailableMessage = context.getString(R.string.toast_services_failure);
                    reportFailure(context, unavailableMessage, profileId, serverGuid, callback);
                    return;
                }
            }
            ResultHolder repositoryHolder = new ResultHolder();
            if (serverGuid != null) {
                BooleanFlag handled = new BooleanFlag();
                String outOfScope = (String) ProfileCache.runLocked(
                        new BackgroundTaskCallable(callback, handled, context, repositoryHolder, serverGuid, 2));
                if (handled.value) {
                    return;
                }
                if (outOfScope != null) {
                    reportFailure(context, outOfScope, profileId, serverGuid, callback);
                    return;
                }
            }
            startVpn(this, context, profileId, serverGuid, (ProfileStore) repositoryHolder.value, null,
                    callback, 168);
        }
    }

    /**
     * Mask 254 sets every option bit: blank token, selected server, validation with a freshly
     * loaded repository, no snapshot and no callback, so startVpn sets the start flags itself.
     */
    public final boolean startFromTile(Context context) {
        String selectedId = AppConfigHandler.getSelectedServer();
        if (selectedId != null && selectedId.length() != 0) {
            startVpn(this, context, null, null, null, null, null, 254);
            return true;
        }
        ToastUtils.show(context, R.string.app_tile_first_use);
        return false;
    }

    /**
     * A controller that is not the owner gets true, as there is nothing of its own to stop. The
     * generation is bumped before INSTANCE's monitor is taken so a startCore holding it abandons
     * at its next check. False means the stop is not confirmed: either no service is active (the
     * transition is marked) or the core did not stop (a retry is scheduled and running state is
     * kept).
     */
    public final boolean stopSession(Long stopSequence, ServiceController controller) {
        if (controller != null) {
            ServiceOwnership ownership = serviceHolder;
            synchronized (ownership) {
                if (ownership.owner != controller) {
                    return true;
                }
                stopGeneration.incrementAndGet();
            }
        } else {
            stopGeneration.incrementAndGet();
        }
        synchronized (this) {
            // Ownership is checked again under the monitor, as it may have changed while waiting
            // for it.
            if (controller != null && !serviceHolder.isOwner(controller)) {
                return true;
            }
            Service service = getActiveService();
            if (service == null) {
                markStopTransition();
                return false;
            }
            clearStartingFlags();
            long duration;
            // Example: connected 90 500 ms ago gives 90 seconds.
            if (connectedAt > 0L) {
                duration = (System.currentTimeMillis() - connectedAt) / 1000L;
            } else {
                duration = 0L;
            }
            ((NetworkChecker) connectivityChecker.getValue()).reset();
            JobOps.cancelChildren(coreScope.context);
            markStopTransition();
            if (!stopCoreLoop()) {
                Log.e(TAG, "VPN core stop remains unconfirmed; preserving running state");
                scheduleRetry(service);
                return false;
            }
            // A confirmed stop makes any pending retry pointless, so it is taken out under the
            // monitor and cancelled outside it.
            Job jobToCancel;
            synchronized (this) {
                jobToCancel = retryJob;
                retryJob = null;
            }
            if (jobToCancel != null) {
                jobToCancel.cancel(null);
            }
            clearStopFlags();
            cleanupRunningState(service, true, stopSequence);
            if (duration > 0L) {
                new Bundle().putLong("connection_duration_sec", duration);
            }
            connectedAt = 0L;
            currentProfile = null;
            return true;
        }
    }

    /**
     * Clears ownership only when this service is the owner, so a late detach from a replaced
     * service leaves the new owner intact; only then is its receiver unregistered.
     */
    public final synchronized void detachService(ServiceController service) {
        ServiceOwnership ownership = serviceHolder;
        Service owner = (Service) service;
        boolean detached;
        synchronized (ownership) {
            if (ownership.owner != owner) {
                detached = false;
            } else {
                ownership.owner = null;
                detached = true;
            }
        }
        if (!detached) {
            return;
        }
        unregisterStopReceiver(service.getService());
    }

    /**
     * Loads the repository when none is given and checks the callback after loading. Missing
     * repository or profile reports an invalid config; profile types other than CUSTOM,
     * POLICYGROUP and PROXYCHAIN also need an IP address or domain name as server. Returns null
     * after reporting, else the profile.
     */
    public final ProfileItem validateProfile(
            Context context,
            String profileId,
            String serverGuid,
            ProfileStore repository,
            ClickCallback callback
    ) {
        if (repository == null) {
            repository = ProfileStoreLoader.load();
        }
        if (callback != null && !(Boolean) callback.get()) {
            return null;
        }
        ServiceError notFound = ServiceError.CONFIG_NOT_FOUND;
        FailureStage validation = FailureStage.VALIDATION;
        if (repository == null) {
            RocketHelper.reportFailure(null, null, validation, notFound, null);
            String message = context.getString(R.string.toast_config_file_invalid);
            reportFailure(context, message, profileId, serverGuid, callback);
            return null;
        }
        ProfileItem item = repository.getProfile(serverGuid);
        if (item == null) {
            RocketHelper.reportFailure(null, null, validation, notFound, null);
            String message = context.getString(R.string.toast_config_file_invalid);
            reportFailure(context, message, profileId, serverGuid, callback);
            return null;
        }
        if (item.getConfigType() != EConfigType.CUSTOM && item.getConfigType() != EConfigType.POLICYGROUP
                && item.getConfigType() != EConfigType.PROXYCHAIN) {
            if (!NetUtils.isIpAddress(item.getServer())) {
                String server = item.getServer();
                if (!NetUtils.isDomainName(server == null ? "" : server)) {
                    RocketHelper.reportFailure(item.getServerLocation(), item.getConfigType().name(), validation,
                            ServiceError.INVALID_SERVER_ADDRESS, null);
                    String message = context.getString(R.string.toast_invalid_url);
                    reportFailure(context, message, profileId, serverGuid, callback);
                    return null;
                }
            }
        }
        return item;
    }

    /**
     * With a callback the report runs in BackgroundTaskCallable under both this monitor and
     * ProfileCache's lock; without one it clears the start flags and reports to this token and the
     * others for the server.
     */
    public final void reportFailure(
            Context context,
            String message,
            String profileId,
            String serverGuid,
            ClickCallback callback
    ) {
        if (callback != null) {
            synchronized (this) {
                ProfileCache.runLocked(new BackgroundTaskCallable(callback, context, message, profileId, serverGuid, 3));
            }
            return;
        }
        clearStartingFlags();
        Context applicationContext = context.getApplicationContext();
        persistAndReportFailure(applicationContext, message, profileId, serverGuid);
        Context applicationContext1 = context.getApplicationContext();
        broadcastStartFailures(applicationContext1, message, profileId, serverGuid);
    }

    /**
     * Same stop sequence as stopSession without ownership checks or idle notification, for tearing
     * down a start that failed part way. False when the core stop is unconfirmed, with a retry
     * scheduled.
     */
    public final boolean cleanupStartup(Service service) {
        clearStartingFlags();
        JobOps.cancelChildren(coreScope.context);
        markStopTransition();
        if (!stopCoreLoop()) {
            Log.e(TAG, "Startup cleanup could not confirm that the VPN core stopped");
            scheduleRetry(service);
            return false;
        }
        Job jobToCancel;
        synchronized (this) {
            jobToCancel = retryJob;
            retryJob = null;
        }
        if (jobToCancel != null) {
            jobToCancel.cancel(null);
        }
        clearStopFlags();
        cleanupRunningState(service, false, null);
        connectedAt = 0L;
        currentProfile = null;
        return true;
    }

    /**
     * Bumps the generation first, as stopSession does; the failure is reported only when the
     * cleanup confirmed the core stopped.
     */
    public final boolean stopAndReport(Service service, String message, String profileId, String serverGuid) {
        stopGeneration.incrementAndGet();
        synchronized (this) {
            if (cleanupStartup(service)) {
                persistAndReportFailure(service, message, profileId, serverGuid);
                broadcastStartFailures(service, message, profileId, serverGuid);
                return true;
            }
        }
        return false;
    }

    public final synchronized StopNotice startSession(Service service, long sequence) {
        // ServiceStopCheck decides under ProfileCache's lock, with this sequence and service, what
        // stop notice applies.
        return (StopNotice) ProfileCache.runLocked(new ServiceStopCheck(sequence, service, 1));
    }

    /**
     * Confirms only for a service that passes CheckTask, whose token and server match the pending
     * start, with a running core and a notification not yet finalized; a second call for the same
     * start returns false. A failed notification or a false locked update also returns false and
     * leaves notificationFinalized unset.
     */
    public final synchronized boolean confirmStart(Service service, String operationToken, String serverGuid) {
        ServiceController controller = (ServiceController) service;
        if (!(Boolean) ProfileCache.runLocked(new CheckTask(controller, 1))) {
            return false;
        }
        if (operationToken.equals(startToken) && serverGuid.equals(startGuid) && !TextChecks.isBlank(serverGuid)) {
            boolean core = isCoreRunning();
            boolean finalized = notificationFinalized;
            if (core && !finalized) {
                ProfileItem profile = currentProfile;
                Object modeResult;
                try {
                    NotificationHolder.finalizeModeNotification(service, profile);
                    modeResult = Boolean.TRUE;
                } catch (Throwable error) {
                    modeResult = new ErrorBox(error);
                }
                Throwable modeError = ResultChecks.exceptionOrNull(modeResult);
                if (modeError != null) {
                    Log.e(TAG, "Failed to finalize VPN mode notification [type="
                            + modeError.getClass().getSimpleName() + "]");
                }
                if (!(Boolean) (modeResult instanceof ErrorBox ? Boolean.FALSE : modeResult)) {
                    return false;
                }
                ArrayList previousRunningGuids = new ArrayList<>();
                // The locked task records the confirmed session and collects tokens of earlier
                // starts for the same server, which get the connected message too.
                if (!(Boolean) ProfileCache.runLocked(
                        new BackgroundTaskCallable(controller, service, serverGuid, operationToken, previousRunningGuids, 4))) {
                    return false;
                }
                notificationFinalized = true;
                // connectedAt is set here and the connect time measured from startRequestedAt,
                // clamped at 0 if the clock went back.
                long duration = (connectedAt = System.currentTimeMillis()) - startRequestedAt;
                if (duration < 0L) {
                    duration = 0L;
                }
                try {
                    String serverLocation;
                    if (profile != null) {
                        serverLocation = profile.getServerLocation();
                    } else {
                        serverLocation = null;
                    }
                    EConfigType type;
                    String protocol;
                    if (profile != null && (type = profile.getConfigType()) != null) {
                        protocol = type.name();
                    } else {
                        protocol = null;
                    }
                    BaseBundle params = new Bundle();
                    if (serverLocation != null) {
                        params.putString("server_location", serverLocation);
                    }
                    if (protocol != null) {
                        params.putString("protocol", protocol);
                    }
                    params.putLong("connect_time_ms", duration);
                } catch (Throwable ignored) {
                }
                clearStartingFlags();
                RocketHelper.sendVpnState(service, serverGuid, operationToken, serverGuid, 31, null);
                for (String siblingToken : (ArrayList<String>) previousRunningGuids) {
                    RocketHelper.sendVpnState(service, serverGuid, siblingToken, serverGuid, 31, null);
                }
                // Starts the post-connect check for the session just confirmed.
                scheduleStartCheck(false, null, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps at most one active retry; launched lazily so retryJob and jobRef are set before its
     * body runs, as the coroutine reads the job through jobRef.
     */
    public final void scheduleRetry(Service service) {
        Context applicationContext = service.getApplicationContext();
        synchronized (this) {
            Job current = retryJob;
            if (current == null || !current.isActive()) {
                ResultHolder jobRef = new ResultHolder();
                Job retry = Launcher.launch(fallbackScope, null, CoroutineStart.LAZY,
                        new BranchingCoroutine(applicationContext, jobRef, null, 21), 1);
                jobRef.value = retry;
                retryJob = retry;
                Object job = jobRef.value;
                if (job == null) {
                    CoreUtils.throwUninitialized("retryJob");
                    throw null;
                }
                ((Job) job).start();
            }
        }
    }

    /**
     * Builds the selected server's config and starts the core loop, checking for stops at three
     * points; every failure clears the start flags or runs cleanupStartup before reporting, and
     * returns false. Returns true only when the core runs and the notification and session monitor
     * started.
     */
    public final boolean startCore(
            ServiceController service,
            ParcelFileDescriptor parcelFileDescriptor,
            String profileId,
            String targetSourceGuid,
            long candidateSequence
    ) {
        synchronized (this) {
            Service context = service.getService();
            // A service that fails CheckTask only clears the start flags and returns false.
            if ((Boolean) ProfileCache.runLocked(new CheckTask(service, 0))) {
                if (isStopTransitionActive()) {
                    Log.w(TAG, "Ignoring core start while stop is not daemon-confirmed");
                    return false;
                }
                // First stop check, before any work: a stop after candidateSequence was read drops
                // this start.
                if (abandonIfStopRequested(candidateSequence)) {
                    return false;
                }
                if (isCoreRunning()) {
                    clearStartingFlags();
                    return false;
                }
                starting = true;
                startStartedAt = System.currentTimeMillis();
                String guid = AppConfigHandler.getSelectedServer();
                // A target that is no longer the selected server fails the start, because the
                // config below is built for the selected one.
                if (!TextChecks.isBlank(targetSourceGuid) && !CoreUtils.areEqual(guid, targetSourceGuid)) {
                    clearStartingFlags();
                    String invalidMessage = context.getString(R.string.toast_config_file_invalid);
                    persistAndReportFailure(context, invalidMessage, profileId, targetSourceGuid);
                    broadcastStartFailures(context, invalidMessage, profileId, targetSourceGuid);
                    return false;
                }
                if (guid != null && !TextChecks.isBlank(guid)) {
                    ProfileStore repository = ProfileStoreLoader.load();
                    if (repository == null) {
                        clearStartingFlags();
                        RocketHelper.reportFailure(null, null, FailureStage.VALIDATION, ServiceError.CONFIG_NOT_FOUND, null);
                        String invalidMessage = context.getString(R.string.toast_config_file_invalid);
                        persistAndReportFailure(context, invalidMessage, profileId, guid);
                        broadcastStartFailures(context, invalidMessage, profileId, guid);
                        return false;
                    }
                    // Second stop check, after loading the repository.
                    if (abandonIfStopRequested(candidateSequence)) {
                        return false;
                    }
                    ProfileItem config = repository.getProfile(guid);
                    if (config == null) {
                        clearStartingFlags();
                        RocketHelper.reportFailure(null, null, FailureStage.VALIDATION, ServiceError.CONFIG_NOT_FOUND, null);
                        String invalidMessage = context.getString(R.string.toast_config_file_invalid);
                        persistAndReportFailure(context, invalidMessage, profileId, guid);
                        broadcastStartFailures(context, invalidMessage, profileId, guid);
                        return false;
                    }
                    // The profile's JSON is captured before the config build and passed to
                    // StartLoopTask.
                    String profileJson = JsonCodec.DEFAULT.toJson(config);
                    ConfigResult buildResult;
                    try {
                        // The build runs under the repository's monitor so its contents do not
                        // change while the config is assembled.
                        synchronized (repository) {
                            buildResult = ConfigBuilder.build(context, guid, repository);
                        }
                    } catch (Exception buildFailure) {
                        clearStartingFlags();
                        Log.e(TAG, "Failed to build V2Ray config [type=" + buildFailure.getClass().getSimpleName() + "]");
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.CONFIG_BUILD, ServiceError.CONFIG_BUILD_EXCEPTION, buildFailure);
                        Log.e("LocalDiagnostics",
                                "VPN: Failed to build V2Ray config [type=" + buildFailure.getClass().getSimpleName() + "]");
                        String buildFailureMessage = context.getString(R.string.toast_config_file_invalid);
                        reportStartFailure(context, buildFailureMessage, profileId, guid);
                        return false;
                    }
                    if (!buildResult.isSuccess()) {
                        clearStartingFlags();
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.CONFIG_BUILD, ServiceError.CONFIG_INVALID, null);
                        String invalidMessage = context.getString(R.string.toast_config_file_invalid);
                        persistAndReportFailure(context, invalidMessage, profileId, guid);
                        broadcastStartFailures(context, invalidMessage, profileId, guid);
                        return false;
                    }
                    // The post-connect check's web probe inbound goes into the config on the port
                    // prepared for it; a config it cannot be added to safely runs without it.
                    ProxyState preparedPorts = LocalProxyManager.state;
                    String withWebProbe = preparedPorts != null && preparedPorts.webProbePort != null
                            ? ProxyRoutingConfig.injectWebProbe(preparedPorts.webProbePort, buildResult.getContent()) : null;
                    if (withWebProbe != null) {
                        buildResult = new ConfigResult(true, withWebProbe, buildResult.getDomainPort());
                    }
                    // Port reservation failing fails the start as an invalid config.
                    if (!LocalProxyManager.reservePorts(guid, buildResult.getContent())) {
                        clearStartingFlags();
                        String invalidMessage = context.getString(R.string.toast_config_file_invalid);
                        persistAndReportFailure(context, invalidMessage, profileId, guid);
                        broadcastStartFailures(context, invalidMessage, profileId, guid);
                        return false;
                    }
                    Collection missingAssets = ensureGeoAssets(context, buildResult.getContent());
                    if (!missingAssets.isEmpty()) {
                        clearStartingFlags();
                        IllegalStateException geoAssetError = new IllegalStateException(
                                "Geo assets missing after restore: "
                                        .concat(CollectionUtils.joinToString(missingAssets, null, null, null, null, 63)));
                        Log.e(TAG, "Refusing to start Xray without its geo files", geoAssetError);
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.CONFIG_BUILD, ServiceError.CONFIG_INVALID, geoAssetError);
                        Log.e("LocalDiagnostics",
                                "VPN: geo assets missing [type=" + geoAssetError.getClass().getSimpleName() + "]");
                        String assetMessage = context.getString(R.string.toast_asset_copy_failed);
                        persistAndReportFailure(context, assetMessage, profileId, guid);
                        broadcastStartFailures(context, assetMessage, profileId, guid);
                        return false;
                    }
                    // Last stop check, just before the start is committed to the start fields and
                    // the receiver.
                    if (abandonIfStopRequested(candidateSequence)) {
                        return false;
                    }
                    long requestedAt = System.currentTimeMillis();
                    startToken = profileId;
                    startGuid = guid;
                    startRequestedAt = requestedAt;
                    notificationFinalized = false;
                    String serverLocation = config.getServerLocation();
                    String protocol = config.getConfigType().name();
                    BaseBundle analyticsParams = new Bundle();
                    if (serverLocation != null) {
                        analyticsParams.putString("server_location", serverLocation);
                    }
                    if (protocol != null) {
                        analyticsParams.putString("protocol", protocol);
                    }
                    // A receiver failure tears the start down; the failure is reported only if the
                    // core stop was confirmed.
                    try {
                        registerStopReceiver(context);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to register broadcast receiver [type=" + e.getClass().getSimpleName() + "]");
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.RECEIVER_REGISTRATION, ServiceError.RECEIVER_REGISTRATION_EXCEPTION, e);
                        Log.e("LocalDiagnostics",
                                "VPN: Failed to register broadcast receiver [type=" + e.getClass().getSimpleName() + "]");
                        if (cleanupStartup(context)) {
                            String registrationFailureMessage = context.getString(R.string.toast_services_failure);
                            reportStartFailure(context, registrationFailureMessage, profileId, guid);
                        }
                        return false;
                    }
                    try {
                        // The tunnel descriptor goes to the core only when tunnel mode is on and
                        // one was given; otherwise 0.
                        int tunFd = LocalProxyManager.isXrayTunnelEnabled() && parcelFileDescriptor != null
                                ? parcelFileDescriptor.getFd() : 0;
                        String proxySocks;
                        String engine = config.getConnectivityEngine();
                        if (engine == null || engine.length() == 0) {
                            proxySocks = "";
                        } else {
                            // Reserve a free local port for the browser dialer.
                            ServerSocket socket = new ServerSocket(0);
                            int localPort;
                            try {
                                localPort = socket.getLocalPort();
                            } catch (Throwable error) {
                                CloseableKt.closeFinally(socket, error);
                                throw error;
                            }
                            // Binding port 0 takes a free port from the system; closing it leaves
                            // the number for the dialer, free at that moment.
                            socket.close();
                            proxySocks = "127.0.0.1:" + localPort;
                        }
                        reconcileBrowserDialer(proxySocks);
                        StartLoopTask task = new StartLoopTask(service, candidateSequence, profileJson, guid, config,
                                buildResult, tunFd);
                        // StartLoopTask runs the final checks and starts the loop under
                        // ProfileCache's lock; anything but START is a rejection after which the
                        // start is torn down.
                        StartCheckResult result = (StartCheckResult) ProfileCache.runLocked(task);
                        if (result != StartCheckResult.START) {
                            boolean cleanupSucceeded = cleanupStartup(context);
                            Log.w(TAG, "Core start dropped at the final check: " + result.name());
                            result.name();
                            ServiceError error;
                            // Result ordinals 0 to 2 report no service error, 3 a missing config
                            // and 4 a subscription requirement.
                            switch (result.ordinal()) {
                                case 0:
                                case 1:
                                case 2:
                                    error = null;
                                    break;
                                case 3:
                                    error = ServiceError.CONFIG_NOT_FOUND;
                                    break;
                                case 4:
                                    error = ServiceError.PREMIUM_SUBSCRIPTION_REQUIRED;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            if (error != null) {
                                RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                        FailureStage.VALIDATION, error, null);
                            }
                            RejectReason reason;
                            // Example: ordinal 3 reports CONFIG_NOT_FOUND, maps to CONFIG_INVALID
                            // and shows the invalid config message; ordinal 2 shows that message
                            // without an error report; ordinals 0 and 1 show nothing.
                            switch (result.ordinal()) {
                                case 0:
                                case 1:
                                    reason = RejectReason.NONE;
                                    break;
                                case 2:
                                case 3:
                                    reason = RejectReason.CONFIG_INVALID;
                                    break;
                                case 4:
                                    reason = RejectReason.PREMIUM_REQUIRED;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            Integer message;
                            switch (reason.ordinal()) {
                                case 0:
                                    message = null;
                                    break;
                                case 1:
                                    message = R.string.toast_config_file_invalid;
                                    break;
                                case 2:
                                    message = R.string.premium_node_requires_subscription;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            // The rejection is reported only when cleanup confirmed the core
                            // stopped.
                            if (cleanupSucceeded && message != null) {
                                String rejectedStartMessage = context.getString(message.intValue());
                                persistAndReportFailure(context, rejectedStartMessage, profileId, guid);
                                broadcastStartFailures(context, rejectedStartMessage, profileId, guid);
                            }
                            return false;
                        }
                        // Any probe from an earlier session is stopped before a new one for this
                        // engine starts; an engine other than OkHttp or WebView leaves none.
                        ConnectivityProbe previousProbe = connectivityProbe;
                        if (previousProbe != null) {
                            previousProbe.stop();
                        }
                        String probeEngine = config.getConnectivityEngine();
                        ConnectivityProbe activeProbe;
                        if (CoreUtils.areEqual(probeEngine, "OkHttp")) {
                            activeProbe = new OkHttpProbe();
                        } else if (CoreUtils.areEqual(probeEngine, "WebView")) {
                            activeProbe = new WebViewProbe();
                        } else {
                            activeProbe = null;
                        }
                        connectivityProbe = activeProbe;
                        if (activeProbe != null) {
                            activeProbe.start(context, proxySocks);
                        }
                    } catch (Exception thrown) {
                        Log.e(TAG, "Failed to start Core loop [type=" + thrown.getClass().getSimpleName() + "]");
                        boolean cleanupSucceeded = cleanupStartup(context);
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.CORE_START, ServiceError.CORE_START_EXCEPTION, thrown);
                        Log.e("LocalDiagnostics",
                                "VPN: Failed to start Core loop [type=" + thrown.getClass().getSimpleName() + "]");
                        if (cleanupSucceeded) {
                            String failureMessage = context.getString(R.string.toast_services_failure);
                            reportStartFailure(context, failureMessage, profileId, guid);
                        }
                        return false;
                    }
                    // The loop call returning does not prove the core runs, so it is checked
                    // before the session is reported up.
                    if (!isCoreRunning()) {
                        boolean cleanupSucceeded = cleanupStartup(context);
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.CORE_START, ServiceError.CORE_NOT_RUNNING, null);
                        if (cleanupSucceeded) {
                            String serviceFailureMessage = context.getString(R.string.toast_services_failure);
                            persistAndReportFailure(context, serviceFailureMessage, profileId, guid);
                            broadcastStartFailures(context, serviceFailureMessage, profileId, guid);
                        }
                        return false;
                    }
                    // Notification and session monitor come last; a failure here also tears the
                    // core down.
                    try {
                        NotificationHolder.showNotification(context, currentProfile);
                        SessionMonitor.INSTANCE.start(context, config, buildResult.getDomainPort());
                        return true;
                    } catch (Exception notificationThrown) {
                        Log.e(TAG, "Failed to startup service [type="
                                + notificationThrown.getClass().getSimpleName() + "]");
                        RocketHelper.reportFailure(config.getServerLocation(), config.getConfigType().name(),
                                FailureStage.SERVICE_STARTUP, ServiceError.SERVICE_STARTUP_EXCEPTION, notificationThrown);
                        Log.e("LocalDiagnostics", "VPN: Failed to startup service [type="
                                + notificationThrown.getClass().getSimpleName() + "]");
                        if (cleanupStartup(context)) {
                            String serviceFailureMessage = context.getString(R.string.toast_services_failure);
                            persistAndReportFailure(context, serviceFailureMessage, profileId, guid);
                            broadcastStartFailures(context, serviceFailureMessage, profileId, guid);
                        }
                        return false;
                    }
                } else {
                    clearStartingFlags();
                    RocketHelper.reportFailure(null, null, FailureStage.VALIDATION, ServiceError.NO_SELECTED_SERVER, null);
                    String invalidMessage = context.getString(R.string.title_file_chooser);
                    persistAndReportFailure(context, invalidMessage, profileId, targetSourceGuid);
                    broadcastStartFailures(context, invalidMessage, profileId, targetSourceGuid);
                }
                return false;
            }
            clearStartingFlags();
        }
        return false;
    }

    /**
     * Returns RETIRE_NON_OWNER for a service that fails TaskDispatcher. Otherwise: a running
     * finalized core gives CONFIRM_RUNNING for its own server and REJECT_PRESERVING_CURRENT for
     * any other; no core and a repeat of the pending start, or nothing pending, give START_NEW; a
     * request for the pending start's server gives ATTACH_TO_PENDING; anything else is rejected,
     * keeping what runs.
     */
    public final synchronized StartDecision decideStart(
            Service service,
            String profileId,
            String targetingGuid,
            boolean unmanagedStop,
            String startOperationToken
    ) {
        if (!(Boolean) ProfileCache.runLocked(new TaskDispatcher(25, service))) {
            return StartDecision.RETIRE_NON_OWNER;
        }
        String currentGuid = getRunningServerGuid();
        if (currentGuid == null) {
            currentGuid = "";
        }
        // A pending start's server replaces startOperationToken, so the attach test compares the
        // target with that server.
        String guid = startGuid;
        if (!TextChecks.isBlank(guid)) {
            startOperationToken = guid;
        }
        // Example: pending start for server A with token t, request for A with t while the core is
        // down gives START_NEW; A with another token gives ATTACH_TO_PENDING; server B gives
        // REJECT_PRESERVING_CURRENT.
        boolean repeatedStart = !unmanagedStop && !TextChecks.isBlank(targetingGuid)
                && CoreUtils.areEqual(startGuid, targetingGuid) && CoreUtils.areEqual(startToken, profileId);
        boolean coreRunning = isCoreRunning();
        boolean finalized = notificationFinalized;
        boolean startPending = starting || unmanagedStop;
        StartDecision response;
        if (coreRunning && finalized) {
            if (!TextChecks.isBlank(targetingGuid) && targetingGuid.equals(currentGuid)) {
                response = StartDecision.CONFIRM_RUNNING;
            } else {
                response = StartDecision.REJECT_PRESERVING_CURRENT;
            }
        } else if (!coreRunning && repeatedStart) {
            response = StartDecision.START_NEW;
        } else if (!startPending && !coreRunning) {
            response = StartDecision.START_NEW;
        } else if (!TextChecks.isBlank(targetingGuid) && !TextChecks.isBlank(startOperationToken)
                && targetingGuid.equals(startOperationToken)) {
            response = StartDecision.ATTACH_TO_PENDING;
        } else {
            response = StartDecision.REJECT_PRESERVING_CURRENT;
        }
        // A new start returns at once; the other decisions continue to report this token's start
        // outcome.
        if (response == StartDecision.START_NEW) {
            return response;
        }
        StartResult result;
        if (!TextChecks.isBlank(profileId) && !TextChecks.isBlank(targetingGuid)) {
            result = getStartOutcome(profileId, targetingGuid);
        } else {
            result = StartResult.NONE;
        }
        // Decision ordinals 0 and 1 report nothing more; ordinal 2 republishes ports and RUNNING
        // and reports the outcome; ordinal 3 keeps a finalized running session published and fails
        // a PENDING start; ordinal 4 returns as is.
        int ordinal = response.ordinal();
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    // The running session's ports and state are republished only when it is
                    // finalized, so a pending start is not shown as running.
                    if (isCoreRunning() && notificationFinalized) {
                        if (!LocalProxyManager.publishPorts(service, currentGuid)) {
                            Log.e(TAG, "Failed to preserve running proxy ports");
                        }
                        if (!setDaemonState(VpnRunState.RUNNING)) {
                            Log.e(TAG, "Failed to preserve persisted running daemon state");
                        }
                    }
                    // A start that is still PENDING is failed for this token and the others on the
                    // server; a tokenless request with a running core gets message 11 instead.
                    if (result == StartResult.PENDING) {
                        String failedMessage = service.getString(R.string.toast_services_failure);
                        persistAndReportFailure(service, failedMessage, profileId, targetingGuid);
                        String failureMessage = service.getString(R.string.toast_services_failure);
                        broadcastStartFailures(service, failureMessage, profileId, targetingGuid);
                    } else if (TextChecks.isBlank(profileId) && isCoreRunning()) {
                        RocketHelper.sendActivityMessage(service, 11, currentGuid);
                    }
                }
            } else {
                if (!LocalProxyManager.publishPorts(service, currentGuid)) {
                    Log.e(TAG, "Failed to republish running proxy ports");
                }
                if (!setDaemonState(VpnRunState.RUNNING)) {
                    Log.e(TAG, "Failed to restore persisted running daemon state");
                }
                if (TextChecks.isBlank(profileId) || result == StartResult.NONE) {
                    RocketHelper.sendActivityMessage(service, 11, currentGuid);
                    return response;
                }
                // A PENDING outcome is moved to SUCCESS first; if that update fails no connected
                // message is sent.
                if (result == StartResult.PENDING
                        && !setStartOutcomeIfPending(profileId, targetingGuid, StartResult.SUCCESS)) {
                    return response;
                }
                if (getStartOutcome(profileId, targetingGuid) == StartResult.SUCCESS) {
                    RocketHelper.sendVpnState(service, targetingGuid, profileId, targetingGuid, 31, null);
                }
            }
        }
        return response;
    }

    // ---- Members the main view model (VpnController) calls. ----

    /** The stop generation: every stop bumps it, so a start or snapshot read at an older value is stale. */
    public static long currentEpoch() {
        return stopGeneration.get();
    }

    /** Drops the start outcome stored for this start token. */
    public static boolean clearStartOutcome(String profileId) {
        if (!TextChecks.isBlank(profileId)) {
            AppConfigHandler.removeKey(vpnStartOutcomeKey(profileId));
        }
        return true;
    }

    /** Starts the VPN for the server under the start token, unless a stop came in since epoch was read. */
    public static void beginStart(Context context, String serverGuid, String startToken, long generation, long epoch) {
        if (stopGeneration.get() != epoch) {
            return;
        }
        INSTANCE.startVpnForServer(context, serverGuid, startToken, null);
    }

    /** Sends the stop for this token; a transient stop is one a node switch restarts after. */
    public static void requestStop(Context context, String profileId, Long sequence, boolean transientOnly) {
        stopVpnFor(context, profileId, sequence, 0);
    }

    /**
     * first: the stop for this token is settled, confirmed or superseded by a newer start;
     * second: the VPN keeps running, because a newer start superseded the stop and runs.
     */
    public static kotlin.Pair<Boolean, Boolean> resolveStopSupersede(String profileId, Long stopSequence) {
        boolean superseded = isStopSuperseded(profileId, stopSequence);
        // The second value uses isRunningForServer with a blank server, so any running server
        // counts.
        return new kotlin.Pair<>(superseded || isStopConfirmed(profileId), superseded && isRunningForServer(""));
    }

    public static void markStopSuperseded(String profileId) {
        clearStopFor(profileId);
    }

    public static void clearRunningState() {
        AppConfigHandler.removeKey("running_server_guid");
    }

    // ---- Members other files call under these names. ----

    /** The object the core controller is given as its socket protector when it is created. */
    public static final Object stateLock = new Object();

    /** Drops the stop outcome stored for this stop token. */
    public static boolean clearStopOutcome(String profileId) {
        if (!TextChecks.isBlank(profileId)) {
            AppConfigHandler.removeKey(stopOutcomeKey(profileId));
        }
        return true;
    }

    /** Whether a session runs: a running server is recorded and the daemon state is RUNNING. */
    public static boolean isRunning() {
        return isRunningForServer("");
    }

    /** The persisted daemon state, as getDaemonState. */
    public static VpnRunState currentState() {
        return getDaemonState();
    }

    /** Whether this service holds the session and the core environment is set up with its context. */
    public static boolean isStartedWithSameContext(ServiceController service) {
        return startClaimedDaemon(service);
    }

    /** Reports a start failure as reportFailure does without a callback. */
    public final void dispatch(Context context, String message, String profileId, String serverGuid, ClickCallback callback) {
        reportFailure(context, message, profileId, serverGuid, callback);
    }

    /** Allocates and records the start sequence, as requestStartSequence. */
    public static Long start(String profileId, String serverGuid, Class serviceClass, ClickCallback callback,
                             RestartSession snapshot, int mask) {
        return requestStartSequence(profileId, serverGuid, serviceClass, callback, snapshot, mask);
    }

    /**
     * Reads a snapshot sent as "startSequence\noperationSequence\nstopRequestCount\nguid" (the
     * form broadcastSnapshot and reportStaleStopSnapshot send); null when it does not parse.
     */
    public static RestartSession parseRestartSession(String raw) {
        if (raw == null) {
            return null;
        }
        // Example: "5\n7\n2\nabc" gives start 5, operation 7, two stop requests and guid "abc";
        // "5\nx\n2\nabc" gives null.
        List parts = TextChecks.split(raw, new char[]{'\n'}, 4, 2);
        if (parts.size() != 4) {
            return null;
        }
        Long start = NumberParser.toLongOrNull((String) parts.get(0));
        Long operation = NumberParser.toLongOrNull((String) parts.get(1));
        Long requests = NumberParser.toLongOrNull((String) parts.get(2));
        if (start == null || operation == null || requests == null) {
            return null;
        }
        return new RestartSession(start, operation, requests, (String) parts.get(3));
    }

    /**
     * Restarts a running VPN so changed settings take effect, through the notification's restart
     * action (stop, confirmed, then start); nothing happens while the stored running state says it
     * is stopped (the settings screen's process has no core of its own to ask). Called for the
     * settings restart.
     */
    public static void restartService(android.content.Context context) {
        if (!isRunning()) {
            return;
        }
        context.sendBroadcast(new android.content.Intent(context, com.belvetec.ang.receiver.NotificationActionReceiver.class).putExtra("key", 5));
    }

    /**
     * Keeps the time a VPN start for the named profile was made, in the settings store under
     * "vpn_start_time:" + name. Called by ServiceLaunchCoroutine.
     */
    public static void recordStart(android.content.Context context, String name, long timestamp) {
        com.belvetec.ang.handler.AppConfigHandler.settingsStorage().encode("vpn_start_time:" + name, timestamp);
    }

    /** As recordStart, for a stop: kept under "vpn_stop_time:" + name. Called by ServiceLaunchCoroutine. */
    public static void recordStop(android.content.Context context, String name, long timestamp) {
        com.belvetec.ang.handler.AppConfigHandler.settingsStorage().encode("vpn_stop_time:" + name, timestamp);
    }
}
