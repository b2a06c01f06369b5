/*
 * Defers one of three jobs behind a single ClickCallback, chosen by kind and fed through four
 * untyped slots that get() casts per case. Kind 1 counts a failure against the selected server,
 * ranks the remaining servers and activates the best one. Kind 2 decides whether a starting
 * service may claim ownership of the VPN session, reconciles persisted stop and start records when
 * a stop is pending, and otherwise registers a stop receiver. Kind 0 checks a finished rewarded ad
 * and hands a validated reward token to a dispatcher. The slots must hold the exact types each
 * case casts to.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.handler.AppConfigHandler;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;

public final class BackgroundTask implements ClickCallback {
    /**
     * Selects the branch in get(); an unknown value falls through and returns Unit.INSTANCE.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public BackgroundTask(final Object first, final Object second, final Object third, final Object fourth, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            // Slots hold the controller, the profile, the expected control sequence and the probe
            // job.
            case 1: {
                final VpnController vpnController = (VpnController)this.first;
                final ServerProfile serverProfile = (ServerProfile)this.second;
                final Long expectedControlSequence = (Long)this.third;
                final Job probeJob = (Job)this.fourth;
                // Checked once before the work and again before activating, so a switch started
                // for an older snapshot or a replaced job returns null and changes nothing.
                if (!VpnController.matchesCurrentSnapshot(serverProfile, vpnController, expectedControlSequence, probeJob)) {
                    return null;
                }
                final String latestServer = AppConfigHandler.getSelectedServer();
                final Set probeIdSet;
                final LinkedHashMap snapshotMap;
                // The selected server is added to the probe set and its failure entry is created
                // or bumped. Both are then copied into a set and into FailureSnapshot values, so
                // the ranking below reads stable data outside the lock.
                synchronized (vpnController.stateLock) {
                    if (latestServer != null) {
                        vpnController.getProbeIds().add(latestServer);
                        final long currentTimeMillis = System.currentTimeMillis();
                        final LinkedHashMap translationCache = vpnController.getTranslationCache();
                        AutoSwitchFailureState failureState = (AutoSwitchFailureState)translationCache.get(latestServer);
                        if (failureState == null) {
                            // A new entry starts at 0 and the increment below raises it to 1, so a
                            // first failure is recorded as 1.
                            failureState = new AutoSwitchFailureState();
                            failureState.failureCount = 0;
                            failureState.lastFailureAtMillis = currentTimeMillis;
                            translationCache.put(latestServer, failureState);
                        }
                        ++failureState.failureCount;
                        failureState.lastFailureAtMillis = currentTimeMillis;
                    }
                    probeIdSet = CollectionUtils.toSet(vpnController.getProbeIds());
                    final LinkedHashMap translationCache2 = vpnController.getTranslationCache();
                    snapshotMap = new LinkedHashMap(MapsKt.mapCapacity(translationCache2.size()));
                    for (final Object entryObject : translationCache2.entrySet()) {
                        final Map.Entry entry = (Map.Entry)entryObject;
                        final Object key = entry.getKey();
                        final AutoSwitchFailureState value = (AutoSwitchFailureState)entry.getValue();
                        snapshotMap.put(key, new FailureSnapshot(value.failureCount, value.lastFailureAtMillis));
                    }
                }
                final Iterable<ServersCache> serverListSnapshot = vpnController.getServerListSnapshot();
                // Collects the guid of each server in list order; that position becomes the index
                // passed to RankedServer as the final tie-breaker.
                final ArrayList serverGuids = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverListSnapshot, 10));
                final Iterator<ServersCache> serverIterator = serverListSnapshot.iterator();
                while (serverIterator.hasNext()) {
                    serverGuids.add(serverIterator.next().getGuid());
                }
                final List<String> guidList = (List<String>)serverGuids;
                final long currentTimeMillis2 = System.currentTimeMillis();
                final List<Object> rankedServers = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(guidList, 10));
                int index = 0;
                int nextIndex;
                for (final String next : guidList) {
                    nextIndex = index + 1;
                    // The index can only be negative after int overflow; in that case the helper
                    // throws, and the throw null line is never reached.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    final String guid = next;
                    final ServerAffiliationInfo affiliationInfo = AppConfigHandler.getServerAffiliationInfo(guid);
                    Long sortOrder = null;
                    if (affiliationInfo != null) {
                        sortOrder = affiliationInfo.getSortOrder();
                    }
                    final FailureSnapshot failureSnapshot = (FailureSnapshot)snapshotMap.get(guid);
                    int category;
                    // Category 0 means a positive sort order, 1 means no sort order or zero, and 2
                    // means a negative one. For example, 5 gives 0, null or 0 gives 1, and -3
                    // gives 2.
                    if (sortOrder != null && sortOrder > 0L) {
                        category = 0;
                    }
                    else {
                        category = ((sortOrder != null && sortOrder != 0L) ? 2 : 1);
                    }
                    Long positiveOrder = sortOrder;
                    if (sortOrder != null) {
                        if (sortOrder > 0L) {
                            positiveOrder = sortOrder;
                        }
                        else {
                            positiveOrder = null;
                        }
                    }
                    else {
                        positiveOrder = null;
                    }
                    // Only a positive sort order is used as the ordering value; everything else
                    // sorts last as Long.MAX_VALUE. For example, 5 stays 5 and -3 becomes
                    // Long.MAX_VALUE.
                    final long longValue = (positiveOrder == null) ? Long.MAX_VALUE : positiveOrder;
                    int failureCount;
                    if (failureSnapshot != null) {
                        failureCount = failureSnapshot.failureCount;
                    }
                    else {
                        failureCount = 0;
                    }
                    int recentFailure;
                    // A failure counts as recent when it is under 120000 ms old. For example, a
                    // failure 90 s ago is recent and one 150 s ago is not.
                    if (failureSnapshot != null && currentTimeMillis2 - failureSnapshot.lastFailureAtMillis < 120000L) {
                        recentFailure = 1;
                    }
                    else {
                        recentFailure = 0;
                    }
                    rankedServers.add(new RankedServer(guid, index, category, longValue, failureCount, recentFailure != 0));
                    index = nextIndex;
                }
                final List<Object> rankedList = (List<Object>)rankedServers;
                // Servers already in the probe set are dropped, so one switching round never picks
                // a server it has already tried.
                final ArrayList<RankedServer> candidates = new ArrayList<RankedServer>();
                for (final Object candidate : rankedList) {
                    if (!probeIdSet.contains(((RankedServer)candidate).guid)) {
                        candidates.add((RankedServer)candidate);
                    }
                }
                // Orders by inCooldown first, where Boolean ordering puts false before true, then
                // by qualityRank, normalizedDelay, failureCount and originalIndex, each ascending.
                final Iterable<RankedServer> sortedWith = CollectionUtils.sortedWith(candidates, Comparator.comparing((RankedServer r) -> r.inCooldown).thenComparingInt(r -> r.qualityRank).thenComparingLong(r -> r.normalizedDelay).thenComparingInt(r -> r.failureCount).thenComparingInt(r -> r.originalIndex));
                final ArrayList candidateGuids = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(sortedWith, 10));
                final Iterator<RankedServer> candidateIterator = sortedWith.iterator();
                while (candidateIterator.hasNext()) {
                    candidateGuids.add(candidateIterator.next().guid);
                }
                final String bestGuid = (String)CollectionUtils.firstOrNull((List)candidateGuids);
                if (!VpnController.matchesCurrentSnapshot(serverProfile, vpnController, expectedControlSequence, probeJob)) {
                    return null;
                }
                // Success posts -1 to the stop state and returns the chosen guid. A null best guid
                // or a failed activation falls through to the reset below.
                if (bestGuid != null) {
                    if (AppConfigHandler.activateServer(bestGuid)) {
                        vpnController.getStopState().postValue(-1);
                        return bestGuid;
                    }
                }
                // Clearing the probe set once there is no usable candidate lets the next round
                // consider every server again.
                synchronized (vpnController.stateLock) {
                    vpnController.getProbeIds().clear();
                    return null;
                }
            }
            // Slots hold the starting service, its controller, and two output lists that collect
            // reconciled stop guids and start records marked as failed.
            case 2: {
                final Service service = (Service)this.first;
                final ServiceController serviceController = (ServiceController)this.second;
                final List reconciledGuids = (List)this.third;
                final List failedStarts = (List)this.fourth;
                // A missing stored sequence reads as 0, which the ownership check below treats as
                // no start.
                final long startSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                final StartTarget latestStartTarget = VpnSessionManager.loadLatestStartTarget();
                final long confirmedStopSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_confirmed_stop_sequence", 0L);
                final List<StopRecord> stopOutcomeRecords = VpnSessionManager.loadStopOutcomeRecords();
                final ServiceController currentOwner = (ServiceController)VpnSessionManager.serviceHolder.owner;
                String serviceClassName;
                // The expected service class comes from the current owner first. Failing that, it
                // comes from the latest start target, but only when that target's sequence equals
                // the stored start sequence.
                if (currentOwner != null) {
                    serviceClassName = currentOwner.getService().getClass().getName();
                }
                else if (latestStartTarget != null) {
                    StartTarget startTarget = null;
                    if (latestStartTarget.sequence == startSequence) {
                        startTarget = latestStartTarget;
                    }
                    if (startTarget != null) {
                        serviceClassName = startTarget.serviceClassName;
                    }
                    else {
                        serviceClassName = null;
                    }
                }
                else {
                    serviceClassName = null;
                }
                final boolean coreRunning = VpnSessionManager.isCoreRunning();
                int reconciled = 0;
                boolean sessionActive;
                // The session counts as active while the core runs or a start is still in
                // progress.
                if (!coreRunning && !VpnSessionManager.starting) {
                    sessionActive = false;
                }
                else {
                    sessionActive = true;
                }
                final String name = service.getClass().getName();
                // A blank class name is always rejected. During an active session, so is any
                // service other than the expected one, including when no expected class is known.
                if (StringsKt.isBlank(name) || (sessionActive && (serviceClassName == null || StringsKt.isBlank(serviceClassName) || !serviceClassName.equals(name)))) {
                    return ClaimOutcome.SUPERSEDED;
                }
                final String serviceName = service.getClass().getName();
                // Needs a positive start sequence and a start target with that same sequence whose
                // class is this service's class.
                final boolean ownsLatestStart = startSequence > 0L && latestStartTarget != null && latestStartTarget.sequence == startSequence && latestStartTarget.serviceClassName.equals(serviceName);
                final Long newestSequenceAtLeast = VpnSessionManager.findNewestSequenceAtLeast(startSequence);
                // A stop is pending when a newer stop was confirmed, a newer sequence exists, or a stop record is unsequenced or newer than the start.
                boolean stopPending = confirmedStopSequence > startSequence || newestSequenceAtLeast != null;
                if (!stopPending) {
                    for (final StopRecord record : stopOutcomeRecords) {
                        final long sequence = record.sequence;
                        if (sequence <= 0L || sequence > startSequence) {
                            stopPending = true;
                            break;
                        }
                    }
                }
                // Rejection happens only after stopPending is computed, but stopPending is not
                // used on this path.
                if (!ownsLatestStart) {
                    return ClaimOutcome.SUPERSEDED;
                }
                final boolean coreStillRunning = VpnSessionManager.isCoreRunning();
                ClaimOutcome stopAware;
                // A pending stop while the core still runs needs cleanup at once. Once the core is
                // down, the stored records are reconciled below.
                if (stopPending) {
                    if (coreStillRunning) {
                        stopAware = ClaimOutcome.STOP_REQUIRES_CLEANUP;
                    }
                    else {
                        stopAware = ClaimOutcome.STOP_RECONCILED;
                    }
                }
                else {
                    stopAware = null;
                }
                if (stopAware == ClaimOutcome.STOP_REQUIRES_CLEANUP) {
                    return stopAware;
                }
                if (stopAware == ClaimOutcome.STOP_RECONCILED) {
                    final Iterator<StopRecord> recordIterator = stopOutcomeRecords.iterator();
                    boolean finalState = true;
                    while (recordIterator.hasNext()) {
                        final StopRecord stopRecord = recordIterator.next();
                        // Each stop record is written as SUCCESS with its own sequence. Only guids
                        // whose write succeeds reach the output list, and any failed write makes
                        // the final result STOP_REQUIRES_CLEANUP.
                        final boolean writeStopOutcome = VpnSessionManager.writeStopOutcome(stopRecord.guid, StopResult.SUCCESS, stopRecord.sequence);
                        if (writeStopOutcome) {
                            reconciledGuids.add(stopRecord.guid);
                        }
                        if (!writeStopOutcome) {
                            finalState = false;
                        }
                    }
                    // The confirmed stop sequence is read again because the writes above may have
                    // changed it.
                    final long latestConfirmedStop = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_confirmed_stop_sequence", 0L);
                    boolean hasUnsequencedStop;
                    // Any stop record with a sequence of 0 or below sets the boundary to 0, so
                    // every pending start below is treated as stale.
                    if (!stopOutcomeRecords.isEmpty()) {
                        final Iterator<StopRecord> sequenceIterator = stopOutcomeRecords.iterator();
                        while (true) {
                            hasUnsequencedStop = false;
                            if (!sequenceIterator.hasNext()) {
                                break;
                            }
                            if (sequenceIterator.next().sequence <= 0L) {
                                hasUnsequencedStop = true;
                                break;
                            }
                        }
                    }
                    else {
                        hasUnsequencedStop = false;
                    }
                    final Iterable<StartRecord> pendingStopRecords = VpnSessionManager.getPendingStopRecords();
                    final ArrayList<StartRecord> staleStarts = new ArrayList<StartRecord>();
                    final Iterator<StartRecord> pendingIterator = pendingStopRecords.iterator();
                    while (pendingIterator.hasNext()) {
                        final StartRecord pending = pendingIterator.next();
                        // A pending start survives only when it is newer than
                        // newestSequenceAtLeast (or there is none) and sits at or after a positive
                        // stop boundary. For example, with boundary 7, sequence 9 survives and
                        // sequence 5 is marked as failed.
                        if (newestSequenceAtLeast == null || pending.sequence > newestSequenceAtLeast) {
                            long stopBoundary;
                            if (hasUnsequencedStop) {
                                stopBoundary = 0L;
                            }
                            else {
                                stopBoundary = latestConfirmedStop;
                            }
                            if (stopBoundary > 0L && pending.sequence > 0L && stopBoundary <= pending.sequence) {
                                continue;
                            }
                        }
                        staleStarts.add(pending);
                    }
                    // Each stale start is set to FAILURE only if it is still pending. Successful
                    // updates go to the output list, and a failed update lowers the final result.
                    for (final StartRecord staleStart : staleStarts) {
                        final boolean updateStartOutcome = VpnSessionManager.setStartOutcomeIfPending(staleStart.token, staleStart.serverGuid, StartResult.FAILURE);
                        if (updateStartOutcome) {
                            failedStarts.add(staleStart);
                        }
                        if (!updateStartOutcome) {
                            finalState = false;
                        }
                    }
                    // STOP_RECONCILED requires that hasStoredValue reports true, the daemon state
                    // is set to STOPPED, and every write above succeeded. Anything else returns
                    // STOP_REQUIRES_CLEANUP.
                    if (AppConfigHandler.hasStoredValue("running_server_guid", "")) {
                        if (VpnSessionManager.setDaemonState(VpnRunState.STOPPED)) {
                            reconciled = finalState ? 1 : 0;
                        }
                    }
                    if (reconciled != 0) {
                        return ClaimOutcome.STOP_RECONCILED;
                    }
                    return ClaimOutcome.STOP_REQUIRES_CLEANUP;
                }
                final ServiceOwnership serviceHolder = VpnSessionManager.serviceHolder;
                // Ownership is taken under the holder's lock before the receiver is registered, so
                // the owner is already set when registration runs.
                synchronized (serviceHolder) {
                    serviceHolder.owner = serviceController;
                }
                Object registerStopReceiver;
                // The outcome is boxed as TRUE or as an ErrorBox that holds the throwable, and
                // ResultChecks.exceptionOrNull unwraps it.
                try {
                    VpnSessionManager.registerStopReceiver(service);
                    registerStopReceiver = Boolean.TRUE;
                }
                catch (final Throwable t) {
                    registerStopReceiver = new ErrorBox(t);
                }
                final Throwable registerFailure = ResultChecks.exceptionOrNull(registerStopReceiver);
                // On failure, ownership is released only if the holder still points at this claim,
                // the receiver is unregistered, and only the exception's simple class name is
                // logged.
                if (registerFailure != null) {
                    final ServiceOwnership ownerHolder = VpnSessionManager.serviceHolder;
                    final Service claimedService = (Service)serviceController;
                    synchronized (ownerHolder) {
                        if (ownerHolder.owner == claimedService) {
                            ownerHolder.owner = null;
                        }
                    }
                    VpnSessionManager.unregisterStopReceiver(service);
                    TextHelpers.logConcat("Failed to register service receiver during owner claim [type=", registerFailure.getClass().getSimpleName(), "]", "Shadowrocket");
                }
                // Returns CLAIMED only when registration produced TRUE; any caught failure returns
                // CLAIM_FAILED.
                final Throwable finalFailure = ResultChecks.exceptionOrNull(registerStopReceiver);
                if (finalFailure == null) {
                    if ((Boolean)registerStopReceiver) {
                        return ClaimOutcome.CLAIMED;
                    }
                }
                return ClaimOutcome.CLAIM_FAILED;
            }
            // Slots hold the reward controller, the ad's reward info, the ad manager and the
            // candidate reward token.
            case 0: {
                final AdRewardController adRewardController = (AdRewardController)this.first;
                final WMRewardInfo wmRewardInfo = (WMRewardInfo)this.second;
                final AdManager adManager = (AdManager)this.third;
                String rewardToken = (String)this.fourth;
                final AdState adState = adRewardController.adState;
                // If the ad is not ready, is still showing, can neither show nor is preloaded, has
                // no reward info, or lacks consent, the switch exits and Unit.INSTANCE is returned
                // with no state changed.
                if (!adState.ready || adState.showing || (!adState.canShow && !adState.preloaded) || wmRewardInfo == null || !adManager.consentGiven) {
                    break;
                }
                final CodecSorter rewardState = adRewardController.rewardState;
                final Map customData = wmRewardInfo.getCustomData();
                // The token is dropped when a reward was already granted, when it is blank or
                // longer than 512 characters, when a rewardVerify entry exists that is not "true"
                // in any case, or when errorCode matches the listed value. With null custom data,
                // String.valueOf yields "null", which passes that last check.
                if (rewardState.rewarded || rewardToken == null || StringsKt.isBlank(rewardToken) || rewardToken.length() > 512 || ((customData != null && customData.containsKey("rewardVerify") && !String.valueOf(customData.get("rewardVerify")).equalsIgnoreCase("true")) || String.valueOf((customData != null) ? customData.get("errorCode") : null).equals("10111"))) {
                    rewardToken = null;
                }
                else {
                    // The rewarded flag is set before the cache checks and the dispatch, so a
                    // second call cannot grant the reward again even if this one returns early.
                    rewardState.rewarded = true;
                }
                // When either cache holds a value, a skip is logged and null is returned, so
                // neither the event nor the dispatcher runs for this token.
                if (adManager.slotCache.getValue() != null) {
                    RewardLog.skipped();
                    return null;
                }
                if (adManager.placementCache.getValue() != null) {
                    RewardLog.skipped();
                    return null;
                }
                if (rewardToken != null) {
                    final EventTracker eventTracker = adRewardController.eventTracker;
                    eventTracker.track("reward", "", "");
                    // Failures in the dispatcher are swallowed so the optional reload below still
                    // runs.
                    try {
                        final DispatchLambda dispatcher = adRewardController.dispatcher;
                        if (dispatcher != null) {
                            dispatcher.invoke(rewardToken);
                        }
                    }
                    catch (final Throwable t) {}
                    if (adState.autoReload) {
                        adRewardController.reload();
                    }
                }
                return Unit.INSTANCE;
            }
        }
        // Reached for kinds without a case and when the ad check in kind 0 breaks out.
        return Unit.INSTANCE;
    }
}
