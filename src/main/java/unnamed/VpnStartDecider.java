/*
 * Decides, from persisted start and stop sequence numbers and the running service, whether a VPN
 * start request should start, be ignored as superseded, or be rejected as stopped, and performs
 * the writes that decision needs. get resolves a sequence for the request (the requested one, the
 * latest stored one, or a freshly allocated one) and tries to record it as the latest start. It
 * then derives a policy from the stop records, confirms eligible stop records and fails stale
 * pending starts. Results leave through the return value and the caller-supplied state, callback,
 * observer, confirmedStops and failedStarts.
 */
package unnamed;

import android.app.Service;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 根据启动序号、停止记录与当前服务状态决定 VPN 启动请求的处理策略。
 */
public final class VpnStartDecider implements ClickCallback {

    public final Service service;
    public final boolean forced;
    /**
     * Maps a guid to a raw stop-intent string; values are parsed for tokens and compared with the
     * stored stop intents, and null acts as an empty map.
     */
    public final Map expected;
    /**
     * A positive value bypasses allocation and is used as the sequence directly; zero or below
     * lets get choose one.
     */
    public final long requestedSequence;
    /**
     * When non-null, the pre-allocation result is published into state, and its value caps which
     * stop records count as covered.
     */
    public final Long pinnedSequence;
    public final ResultHolder state;
    public final ContextCallback observer;
    /**
     * Only ever set to true here, on each path where a write fails or the service does not match;
     * it is never reset.
     */
    public final BooleanFlag callback;
    /**
     * Receives the guid of each stop record whose SUCCESS outcome write returned true.
     */
    public final ArrayList confirmedStops;
    /**
     * Receives each pending start record that setStartOutcomeIfPending reported as updated.
     */
    public final ArrayList failedStarts;

    public VpnStartDecider(Service service, boolean forced, Map expected, long requestedSequence,
                           Long pinnedSequence, ResultHolder state, ContextCallback observer,
                           BooleanFlag callback, ArrayList confirmedStops, ArrayList failedStarts) {
        this.service = service;
        this.forced = forced;
        this.expected = expected;
        this.requestedSequence = requestedSequence;
        this.pinnedSequence = pinnedSequence;
        this.state = state;
        this.observer = observer;
        this.callback = callback;
        this.confirmedStops = confirmedStops;
        this.failedStarts = failedStarts;
    }

    @Override
    public Object get() {
        // 0 when no start is stored; if the pre-allocation fallback is reached, that value forces
        // ALLOCATE_NEW.
        long currentSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
        String targetService = service.getClass().getName();
        StartTarget activeStart = VpnSessionManager.loadLatestStartTarget();
        ServiceController currentService = (ServiceController) VpnSessionManager.serviceHolder.owner;
        // Prefer the running controller's service class; otherwise use the stored start target,
        // but only when its sequence equals currentSequence, so a stale target yields null. For
        // example, a target stored at 4 with current 5 gives null.
        String sameServiceRaw = (String) (currentService != null
                ? currentService.getService().getClass().getName()
                : (activeStart != null
                ? (activeStart.sequence == currentSequence ? activeStart : null) != null
                ? activeStart.serviceClassName
                : null
                : null));
        // The service comparison applies only when forced or while VpnSessionManager.starting is
        // set. Otherwise any non-blank target counts as the same service.
        boolean hasSameServiceCheckTarget =
                (!forced && !VpnSessionManager.starting) ? false : true;
        // A blank targetService is never the same service; when the check applies, a null or blank
        // recorded name also counts as different.
        boolean sameService =
                (TextChecks.isBlank(targetService))
                        ? false
                        : (hasSameServiceCheckTarget
                        ? (sameServiceRaw == null || TextChecks.isBlank(sameServiceRaw))
                                ? false
                                : sameServiceRaw.equals(targetService)
                        : true);
        List stopIntents = VpnSessionManager.loadStopOutcomeRecords();
        LinkedHashMap stopIntentsMap = VpnSessionManager.loadStopIntents();
        // Keep only stop intents at or after the current start. Unparsable values count as
        // sequence -1, so they drop out whenever currentSequence is 0 or more. For example, with
        // current 5, an intent at 4 is dropped while 5 and 7 are kept.
        LinkedHashMap recentStopIntents = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) stopIntentsMap.entrySet()) {
            StopIntent record = CoreUtils.parseStopIntent((String) entry.getValue());
            long parsedSeqMs = record != null ? record.sequence : -1L;
            if (parsedSeqMs >= currentSequence) {
                recentStopIntents.put(entry.getKey(), entry.getValue());
            }
        }
        boolean concurrentStop = false;
        // concurrentStop holds only when every recent intent equals the expected value under the
        // same guid. A single mismatch or missing key clears it, and an empty recent set leaves it
        // false.
        if (expected != null && !recentStopIntents.isEmpty()) {
            if (!(recentStopIntents.isEmpty())) {
                concurrentStop = true;
                for (Map.Entry validationEntry : (Set<Map.Entry>) recentStopIntents.entrySet()) {
                    String guid = (String) validationEntry.getKey();
                    String stopTarget = (String) validationEntry.getValue();
                    if (!CoreUtils.areEqual(expected.get(guid), stopTarget)) {
                        concurrentStop = false;
                        break;
                    }
                }
            }
        }
        Map targetStopMap = expected;
        if (targetStopMap == null) {
            targetStopMap = java.util.Collections.emptyMap();
        }
        Iterable targetEntries = targetStopMap.values();
        // Tokens of the expected stop intents; entries that fail to parse or carry no token are
        // skipped.
        ArrayList targetKeys = new ArrayList();
        for (Object rawTarget : targetEntries) {
            StopIntent record = CoreUtils.parseStopIntent((String) rawTarget);
            String stopKey = record != null ? record.token : null;
            if (stopKey != null) {
                targetKeys.add(stopKey);
            }
        }
        Set targetStopSet = CollectionUtils.toSet(targetKeys);
        List stopRecords = stopIntents;
        boolean hasExtraStops = false;
        // A stop record is extra unless its sequence is positive and either at or below
        // pinnedSequence (0 when absent) or its guid is among the expected tokens. Sequences of 0
        // or below are always extra. For example, with pin 6, sequence 5 is covered, and 8 is
        // extra unless its guid is listed.
        if (!stopRecords.isEmpty()) {
            for (Object element : stopRecords) {
                StopRecord stopIntent = (StopRecord) element;
                long seq = stopIntent.sequence;
                if (seq > 0
                        && (seq <= (pinnedSequence != null ? pinnedSequence.longValue() : 0L)
                        || targetStopSet.contains(stopIntent.guid))) {
                    continue;
                }
                hasExtraStops = true;
                break;
            }
        }
        AllocationMode preAllocated = null;
        // A positive requestedSequence leaves the pre-allocation null; that value then becomes the
        // sequence itself.
        int cmp = Long.compare(requestedSequence, 0);
        if (cmp > 0) {
            preAllocated = null;
        } else if (pinnedSequence != null && concurrentStop && !hasExtraStops) {
            preAllocated = AllocationMode.ALLOCATE_NEW;
        } else {
            boolean hasPinned = pinnedSequence != null;
            long pinnedValue = pinnedSequence != null ? pinnedSequence.longValue() : 0L;
            long confirmedStopSequence = AppConfigHandler.settingsStorage().decodeLong(
                    "vpn_latest_confirmed_stop_sequence", 0L);
            ArrayList mapped = new ArrayList(stopRecords.size());
            for (Object element : stopRecords) {
                StopRecord stopIntent = (StopRecord) element;
                mapped.add(stopIntent.sequence);
            }
            // With no recorded start, a new sequence is always allocated.
            if (currentSequence <= 0L) {
                preAllocated = AllocationMode.ALLOCATE_NEW;
            } else {
                if (!hasPinned) {
                    preAllocated = AllocationMode.REUSE_LATEST;
                } else {
                    boolean hasUnsequencedStop = false;
                    for (Object sequenceObj : mapped) {
                        if (((Number) sequenceObj).longValue() <= 0L) {
                            hasUnsequencedStop = true;
                            break;
                        }
                    }
                    if (hasUnsequencedStop) {
                        preAllocated = AllocationMode.REUSE_LATEST;
                    } else {
                        List laterStops = new ArrayList();
                        for (Object stop : mapped) {
                            if (((Number) stop).longValue() > confirmedStopSequence) {
                                laterStops.add(stop);
                            }
                        }
                        ArrayList positiveStops = new ArrayList();
                        for (Object stop : laterStops) {
                            if (((Number) stop).longValue() > 0L) {
                                positiveStops.add(stop);
                            }
                        }
                        // nextStop is the first record in list order whose sequence exceeds both
                        // the confirmed stop sequence and 0. A new sequence is allocated only if
                        // nextStop lies after the current start and within the pin. For example,
                        // with current 5 and pin 9, next 7 gives ALLOCATE_NEW, while next 10 or 4
                        // gives REUSE_LATEST.
                        Long nextStop = (Long) CollectionUtils.firstOrNull(positiveStops);
                        long nextStopValue = nextStop != null ? nextStop.longValue() : 0L;
                        preAllocated = (nextStopValue > currentSequence && pinnedValue > 0L && nextStopValue <= pinnedValue)
                                ? AllocationMode.ALLOCATE_NEW
                                : AllocationMode.REUSE_LATEST;
                    }
                }
            }
        }
        AllocationMode preResolvedBy = preAllocated;
        // Pinned requests always publish the pre-allocation, which is null when a positive
        // sequence was requested.
        if (pinnedSequence != null) {
            state.value = preResolvedBy;
        }
        Long requestedSeq = cmp > 0 ? Long.valueOf(requestedSequence) : null;
        // Precedence runs requested sequence, then current sequence for REUSE_LATEST, then a fresh
        // allocation; the expected map is passed to allocation only for pinned requests.
        Long sequence = (requestedSeq != null)
                ? requestedSeq
                : ((preResolvedBy == AllocationMode.REUSE_LATEST)
                ? Long.valueOf(currentSequence)
                : AppConfigHandler.allocateSequence(
                        (pinnedSequence != null && expected != null) ? expected : java.util.Collections.emptyMap(),
                        null));
        // A null sequence ends the decision at once, before any start target, stop outcome or
        // start outcome is written.
        if (sequence == null) {
            return StartPolicy.REJECT_STOPPED;
        }
        // The observer learns the new sequence only for pinned requests that allocated on top of
        // an existing start.
        if (pinnedSequence != null
                && preResolvedBy == AllocationMode.ALLOCATE_NEW
                && currentSequence > 0L
                && observer != null) {
            long sequenceValue = sequence.longValue();
            observer.invoke(sequenceValue);
        }
        boolean shouldAllocate = false;
        boolean restoreNoop = false;
        // When the sequence is newer than the recorded start and the service matches, the target
        // is stored before the sequence. currentSequence advances only when both writes succeed. A
        // failed write raises the flag and sets restoreNoop, which later turns START into
        // REJECT_STOPPED.
        if (sequence.longValue() > currentSequence) {
            if (sameService) {
                boolean startTargetWritten = VpnSessionManager.storeStartTarget(
                        sequence.longValue(), targetService);
                if (startTargetWritten) {
                    startTargetWritten = AppConfigHandler.storeLong(
                            sequence.longValue(), "vpn_latest_start_sequence");
                    if (startTargetWritten) {
                        currentSequence = sequence.longValue();
                    }
                }
                if (!startTargetWritten) {
                    callback.value = true;
                }
                shouldAllocate = startTargetWritten;
                restoreNoop = !startTargetWritten;
            } else {
                // A different service never claims the newer sequence, so a START is later
                // downgraded to IGNORE_SUPERSEDED.
                callback.value = true;
                shouldAllocate = false;
                restoreNoop = false;
            }
        } else if (sequence.longValue() == currentSequence) {
            // At an equal sequence, the claim already holds only if the stored target has this
            // sequence and this service class.
            shouldAllocate = currentSequence > 0L
                    && activeStart != null
                    && activeStart.sequence == currentSequence
                    && activeStart.serviceClassName.equals(targetService);
            if (sameService) {
                // A missing or stale target is rewritten. Under forced with a running controller,
                // the rewrite uses that controller's class, so the request proceeds only if that
                // class is ours. A failed write for our own class is handled like the
                // newer-sequence write failure.
                if (!shouldAllocate && currentSequence > 0L
                        && (activeStart == null || activeStart.sequence != currentSequence)) {
                    ServiceController forcedService = forced
                            ? (ServiceController) VpnSessionManager.serviceHolder.owner
                            : null;
                    String callbackTarget = forcedService != null
                            ? forcedService.getService().getClass().getName()
                            : targetService;
                    boolean targetWritten = VpnSessionManager.storeStartTarget(
                            sequence.longValue(), callbackTarget);
                    shouldAllocate = targetWritten && callbackTarget.equals(targetService);
                    if (!shouldAllocate && callbackTarget.equals(targetService)) {
                        callback.value = true;
                        restoreNoop = true;
                    } else {
                        restoreNoop = false;
                    }
                } else {
                    restoreNoop = false;
                }
            } else {
                callback.value = true;
                restoreNoop = false;
                shouldAllocate = false;
            }
        } else {
            // When the sequence is older than the recorded start, the policy step below can only
            // yield IGNORE_SUPERSEDED or REJECT_STOPPED.
            restoreNoop = false;
            shouldAllocate = true;
        }
        // A non-null result forces REJECT_STOPPED below and also marks every pending start at or
        // below it as stale.
        Long expectedSequence = VpnSessionManager.findNewestSequenceAtLeast(currentSequence);
        long latestStopSequence = AppConfigHandler.settingsStorage().decodeLong(
                "vpn_latest_confirmed_stop_sequence", 0L);
        ArrayList mapped = new ArrayList(stopRecords.size());
        for (Object element : stopRecords) {
            StopRecord stopIntent = (StopRecord) element;
            mapped.add(stopIntent.sequence);
        }
        // 在停止序号与最近确认的停止序号中取最大值
        Long maxStopSequence = null;
        // Non-positive values are ignored. For example, records 3, 0 and 8 with confirmed 6 give
        // 8, and no positive value at all gives 0.
        for (Object value : mapped) {
            long stop = ((Number) value).longValue();
            if (stop > 0L && (maxStopSequence == null || maxStopSequence < stop)) {
                maxStopSequence = stop;
            }
        }
        if (latestStopSequence > 0L && (maxStopSequence == null || maxStopSequence < latestStopSequence)) {
            maxStopSequence = latestStopSequence;
        }
        Long maxStop = maxStopSequence;
        long latestStopSequenceValue = maxStop != null ? maxStop.longValue() : 0L;
        boolean hasNonPositiveStop = false;
        for (Object value : mapped) {
            if (((Number) value).longValue() <= 0L) {
                hasNonPositiveStop = true;
                break;
            }
        }
        // Any record with sequence 0 or below keeps REJECT_STOPPED. Otherwise, if a start is
        // recorded and it is no older than the newest stop, an older sequence is IGNORE_SUPERSEDED
        // and one at or after the newest stop is START. For example, with current 5 and newest
        // stop 4, sequence 3 gives IGNORE_SUPERSEDED and 5 gives START; with newest stop 6, the
        // result is REJECT_STOPPED.
        StartPolicy policy = StartPolicy.REJECT_STOPPED;
        if (!hasNonPositiveStop) {
            if (currentSequence > 0L && latestStopSequenceValue <= currentSequence) {
                policy = sequence.longValue() > 0L && currentSequence > sequence.longValue()
                        ? StartPolicy.IGNORE_SUPERSEDED
                        : (sequence.longValue() > 0L && latestStopSequenceValue <= sequence.longValue()
                        ? StartPolicy.START
                        : policy);
            }
        }
        if (expectedSequence != null) {
            policy = StartPolicy.REJECT_STOPPED;
        }
        // A START whose sequence was not claimed is downgraded: to REJECT_STOPPED when a write
        // failed, otherwise to IGNORE_SUPERSEDED.
        if (policy == StartPolicy.START && !shouldAllocate) {
            policy = restoreNoop
                    ? StartPolicy.REJECT_STOPPED
                    : StartPolicy.IGNORE_SUPERSEDED;
        }
        ArrayList confirmedIntents = new ArrayList();
        for (Object element : stopIntents) {
            StopRecord it = (StopRecord) element;
            long seq = it.sequence;
            // Forced runs confirm only records with 0 < sequence < currentSequence; otherwise
            // every record is confirmed. For example, forced with current 5, sequences 0, 3, 5 and
            // 7 keep only 3.
            if (forced && (seq <= 0L || currentSequence <= seq)) {
                continue;
            }
            confirmedIntents.add(element);
        }
        Iterator confirmIterator = confirmedIntents.iterator();
        boolean confirmedOk = true;
        // Every selected record is attempted even after a failure; any failed write raises the
        // flag and forces REJECT_STOPPED.
        while (confirmIterator.hasNext()) {
            StopRecord intent = (StopRecord) confirmIterator.next();
            String confirmKey = intent.guid;
            boolean stopAll = VpnSessionManager.writeStopOutcome(
                    intent.guid, StopResult.SUCCESS, intent.sequence);
            if (stopAll) {
                confirmedStops.add(confirmKey);
            }
            if (!stopAll) {
                confirmedOk = false;
            }
        }
        if (!confirmedOk) {
            callback.value = true;
            policy = StartPolicy.REJECT_STOPPED;
        }
        // This value is the staleness boundary for pending starts. It is 0 if any confirmed record
        // is unsequenced, which can happen only when not forced. When forced, it is the highest
        // confirmed sequence, or 0 if there is none. Otherwise it is the stored confirmed stop
        // sequence, read after the writes above.
        long postStopSequence = AppConfigHandler.settingsStorage().decodeLong(
                "vpn_latest_confirmed_stop_sequence", 0L);
        boolean hasUnsequencedConfirmed = false;
        for (Object stopSequence : confirmedIntents) {
            if (((StopRecord) stopSequence).sequence <= 0L) {
                hasUnsequencedConfirmed = true;
                break;
            }
        }
        if (!hasUnsequencedConfirmed) {
            if (forced) {
                Iterator iterator = confirmedIntents.iterator();
                Long maxConfirmedSequence;
                if (!iterator.hasNext()) {
                    maxConfirmedSequence = null;
                } else {
                    Long maxValue = Long.valueOf(((StopRecord) iterator.next()).sequence);
                    while (iterator.hasNext()) {
                        Long value = Long.valueOf(((StopRecord) iterator.next()).sequence);
                        if (maxValue.compareTo(value) < 0) {
                            maxValue = value;
                        }
                    }
                    maxConfirmedSequence = maxValue;
                }
                postStopSequence = maxConfirmedSequence != null ? maxConfirmedSequence.longValue() : 0L;
            }
        } else {
            postStopSequence = 0L;
        }
        Iterable pendingStops = VpnSessionManager.getPendingStopRecords();
        ArrayList staleStops = new ArrayList();
        // Outside the expectedSequence cut-off, a pending start is stale only when an unsequenced
        // stop was confirmed, or when the boundary is positive and the start is unsequenced or
        // older than it. For example, with boundary 7 and no expectedSequence, starts 5 and 0 are
        // failed while 7 and 9 remain pending.
        for (Object element : pendingStops) {
            StartRecord stopOutcome = (StartRecord) element;
            if (expectedSequence == null || stopOutcome.sequence > expectedSequence.longValue()) {
                if (!hasUnsequencedConfirmed && postStopSequence <= 0L) {
                    continue;
                }
                long startSequence = stopOutcome.sequence;
                if (postStopSequence > 0L && startSequence > 0L && postStopSequence <= startSequence) {
                    continue;
                }
            }
            staleStops.add(element);
        }
        boolean stopAck = true;
        // Each stale start is passed to setStartOutcomeIfPending with FAILURE; a false result
        // raises the flag and forces REJECT_STOPPED.
        for (Object element : staleStops) {
            StartRecord stopOutcome = (StartRecord) element;
            boolean stopConfirmed = VpnSessionManager.setStartOutcomeIfPending(
                    stopOutcome.token, stopOutcome.serverGuid, StartResult.FAILURE);
            if (stopConfirmed) {
                failedStarts.add(element);
            }
            if (!stopConfirmed) {
                stopAck = false;
            }
        }
        if (!stopAck) {
            callback.value = true;
            policy = StartPolicy.REJECT_STOPPED;
        }
        switch (policy) {
            case START: {
                // Unforced starts also need the daemon in STARTING; otherwise they return
                // REJECT_STOPPED directly, skipping the reset below. Pruning uses currentSequence,
                // which may by now be the newly stored sequence.
                if (!forced) {
                    boolean startPending = VpnSessionManager.getDaemonState() == VpnRunState.STARTING;
                    if (!startPending) {
                        callback.value = true;
                        return StartPolicy.REJECT_STOPPED;
                    }
                    VpnSessionManager.pruneStopIntents(currentSequence);
                }
                return StartPolicy.START;
            }
            case IGNORE_SUPERSEDED:
                return StartPolicy.IGNORE_SUPERSEDED;
            case REJECT_STOPPED: {
                // Unforced rejections write an empty running_server_guid and mark the daemon
                // STOPPED; forced rejections leave both untouched.
                if (!forced) {
                    AppConfigHandler.storeString("running_server_guid", "");
                    VpnSessionManager.setDaemonState(VpnRunState.STOPPED);
                }
                return StartPolicy.REJECT_STOPPED;
            }
            default:
                Failures.noBranchMatched();
                return null;
        }
    }
}
