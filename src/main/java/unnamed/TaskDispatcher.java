/*
 * Implements a Kotlin no-argument function whose behaviour is chosen by an integer kind fixed at
 * construction, with one untyped input cast to whatever that kind needs. Most kinds are small
 * callbacks: a periodic ad-view timeout check, view-binding inflation for two screens, building a
 * client or a quota manager, service start checks, core initialisation and running a Worker. The
 * largest kind restores one subscription's servers from a stored snapshot, merges them back into
 * their saved positions in the persisted server list and then verifies each write by reading it
 * back. Apart from the two final fields, every piece of state touched lives in the objects and
 * stores that each branch reaches, and any throwable leaves invoke unwrapped through rethrow.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Worker;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager$StoredServerSnapshot;
import com.belvetec.ang.handler.MmkvManager$SubscriptionServersSnapshot;
import com.belvetec.ang.service.V2RayProxyOnlyService;
import com.belvetec.ang.service.V2RayTestService;
import com.belvetec.ang.ui.PerAppProxyActivity;
import com.belvetec.ang.ui.TaskerActivity;

import go.Seq;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import libv2ray.Libv2ray;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TaskDispatcher implements Function0 {
    /**
     * Selects the branch in invoke; a value matching no case falls to the default branch, which
     * treats inputs as a Worker.
     */
    public final int kind;
    /**
     * Argument for the chosen branch; its runtime type must match what that branch casts it to,
     * otherwise invoke throws ClassCastException.
     */
    public final Object inputs;

    /**
     * Stores both values unchanged; nothing is checked until invoke runs.
     */
    public TaskDispatcher(int kind, Object inputs) {
        this.kind = kind;
        this.inputs = inputs;
    }

    /**
     * Returns Unit for side-effect-only kinds and a built object, list, array or Boolean for the
     * others; kinds 11, 13 and 23 can return null.
     */
    @Override
    public final Object invoke() {
        // Every throwable, checked ones included, goes to rethrow, so it reaches the caller as the
        // same object without wrapping.
        try {
            int kind = this.kind;
            // Used as the profile lookup key when no server is selected in kind 10.
            String emptyGuid = "";
            // Result of kinds 25 and 26; it starts true and a failing check clears it in kind 25.
            boolean flag = true;
            // Stays null except where kind 11 stores its reordered list; kind 25 also compares it
            // against the service when there is no current owner, and the view-binding kinds
            // return it if the failure call returns.
            Object value = null;
            switch (kind) {
                // Periodic check for an ad view: while the controller is active and its container
                // is attached and visible, it refreshes layout, shows a pending ad once the loader
                // is ready, then decides whether the render or impression timeout has passed; if
                // neither has, it posts itself again after 300 ms.
                case 0:
                    {
                        AdTimeoutStage renderStage = AdTimeoutStage.RENDER;
                        AdViewController controller = (AdViewController) this.inputs;
                        String placement = controller.placement;
                        AdManager adManager = controller.adManager;
                        AdState state = controller.state;
                        // An inactive controller returns at once without rescheduling, which ends
                        // the polling loop.
                        if (controller.active) {
                            View view;
                            // The container is held through a reference and can be gone; a missing
                            // or hidden container detaches the controller instead of checking
                            // timeouts.
                            if (controller.isAttached() && (view = (FrameLayout) controller.containerRef.get()) != null
                                    && view.isShown()) {
                                // update(measure()) runs on every visible tick, before any show or
                                // timeout decision.
                                controller.update(controller.measure());
                                // The closed flag is checked before and after the show step; once
                                // closed, no timeout is evaluated and nothing is rescheduled.
                                if (!state.closed) {
                                    boolean renderFallback;
                                    // The pending show runs at most once: pendingShow is cleared
                                    // before the request is consumed, so a later tick never tries
                                    // to show again.
                                    if (controller.pendingShow && controller.loader.isReady()) {
                                        renderFallback = false;
                                        controller.pendingShow = false;
                                        Activity activity = (Activity) controller.activityRef.get();
                                        // Without a live activity the ad cannot be shown, so the
                                        // controller is dismissed and polling stops.
                                        if (activity == null) {
                                            controller.dismiss();
                                            return Unit.INSTANCE;
                                        }
                                        AdConfig request = controller.request;
                                        // A refused request also dismisses the controller; onShown
                                        // runs only after tryConsumeRequest returns true.
                                        if (!adManager.tryConsumeRequest(activity, placement, request, false)) {
                                            controller.dismiss();
                                            return Unit.INSTANCE;
                                        }
                                        controller.onShown();
                                    } else {
                                        renderFallback = false;
                                    }
                                    if (!state.closed) {
                                        Pair timeouts = controller.timeouts;
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        boolean loaded = controller.isLoaded();
                                        boolean rendered = controller.isRendered();
                                        FrameLayout adContainer = controller.adContainer;
                                        boolean hasContent = adContainer != null
                                                && AdViewController.hasContent(adContainer);
                                        AdTimeoutStage expiredStage;
                                        // The render tracker is asked first and wins over the
                                        // impression tracker; its second argument is true only
                                        // when the ad is loaded but not yet rendered, while the
                                        // impression tracker receives whether the container
                                        // already has child content.
                                        if (((TimeoutTracker) timeouts.first).isExpired(elapsedRealtime,
                                                loaded && !rendered ? true : renderFallback)) {
                                            expiredStage = renderStage;
                                        } else if (((TimeoutTracker) timeouts.second).isExpired(elapsedRealtime,
                                                hasContent)) {
                                            expiredStage = AdTimeoutStage.IMPRESSION;
                                        } else {
                                            expiredStage = null;
                                        }
                                        if (expiredStage != null) {
                                            // A failure is reported only when a pending reason
                                            // exists; for a render timeout that reason is replaced
                                            // by a placement-specific one, so the "welfare_banner"
                                            // placement reports "banner_render_timeout" and any
                                            // other placement reports "native_render_timeout". An
                                            // impression timeout reports the stored reason
                                            // unchanged.
                                            String reason = controller.pendingReason;
                                            if (reason != null) {
                                                if (expiredStage == renderStage) {
                                                    if (Intrinsics.areEqual(placement, "welfare_banner")) {
                                                        reason = "banner_render_timeout";
                                                    } else {
                                                        reason = "native_render_timeout";
                                                    }
                                                }
                                                controller.reportFailure(reason, "");
                                            }
                                            // Dismissal follows either timeout whether or not a
                                            // failure was reported, and no further check is
                                            // posted.
                                            controller.dismiss();
                                        } else {
                                            // Nothing has timed out yet: check again shortly.
                                            adManager.mainHandler.postDelayed(controller.checkRunnable, 300L);
                                        }
                                    }
                                }
                            } else {
                                // No new check is posted on this path either, so detaching also
                                // ends the polling loop.
                                controller.detach();
                            }
                        }
                        return Unit.INSTANCE;
                    }
                case 9:
                    {
                        // Builds the client through NodeClientKt.instance from the companion
                        // object and the application-wide context; the input only has to be
                        // castable to InvitationRepository.
                        InvitationRepository repository = (InvitationRepository) this.inputs;
                        NodeClient.Companion resolver = NodeClient.Companion;
                        Context appContext = AngApplication.application;
                        return NodeClientKt.instance(resolver, appContext);
                    }
                case 10:
                    {
                        // Restores one subscription from a journal snapshot: its servers are
                        // removed, reinserted near their old neighbours in the snapshot's saved
                        // order, persisted, and then the list, the selection, each profile and the
                        // side data are read back and checked with requireState.
                        MmkvManager$SubscriptionServersSnapshot snapshot = (MmkvManager$SubscriptionServersSnapshot) this.inputs;
                        String selected = AppConfigHandler.getSelectedServer();
                        // The selection and its profile are read before any removal, so they
                        // describe the state as it was when the restore began.
                        ProfileItem selectedProfile = AppConfigHandler.getProfile(selected != null ? selected : emptyGuid);
                        // The current selection stays when it belongs to another subscription.
                        int keepSelection = CollectionUtils.contains(AppConfigHandler.getServerList(), selected)
                                && selectedProfile != null
                                && !Intrinsics.areEqual(selectedProfile.getSubscriptionId(), snapshot.getSubscriptionId())
                                        ? 1
                                        : 0;
                        // Collects the guid of every server in the snapshot in its own order;
                        // these guids define which entries belong to the restored subscription.
                        Iterable servers = snapshot.getServers();
                        int capacity = CollectionSizes.sizeOrDefault(servers, 10);
                        ArrayList guids = new ArrayList<>(capacity);
                        for (MmkvManager$StoredServerSnapshot server : (Iterable<MmkvManager$StoredServerSnapshot>) servers) {
                            guids.add(server.getGuid());
                        }
                        // The saved selection counts as restorable only if it appears both in the
                        // saved list order and among the snapshot's servers.
                        int restoreSelection = CollectionUtils.contains(snapshot.getServerList(), snapshot.getSelectedGuid())
                                && CollectionUtils.contains(guids, snapshot.getSelectedGuid()) ? 1 : 0;
                        // currentSize below is measured after this removal.
                        AppConfigHandler.removeSubscriptionServers(snapshot.getSubscriptionId());
                        HashSet guidSet = CollectionUtils.toHashSet(guids);
                        Iterable savedOrder = snapshot.getServerList();
                        int currentSize = ((ArrayList) AppConfigHandler.getServerList()).size();
                        // Saved order filtered to snapshot guids, with repeats dropped by the
                        // LinkedHashSet; for example saved [a, s1, b, s1] with snapshot guids {s1}
                        // gives {s1}.
                        LinkedHashSet pendingGuids = new LinkedHashSet<>();
                        Collection pendingCollection = pendingGuids;
                        for (Object item : savedOrder) {
                            if (guidSet.contains((String) item)) {
                                pendingCollection.add(item);
                            }
                        }
                        // 50000 is the server list capacity.
                        Collection toRestore = pendingGuids.size() + currentSize > 50000 ? kotlin.collections.EmptyList.INSTANCE
                                : pendingCollection;
                        // toRestore, chosen just above, is empty when pending plus current size
                        // exceeds 50000: 49999 current plus 2 pending gives 50001 and nothing is
                        // passed on, while 49998 plus 2 keeps both. The task then runs through
                        // ProfileCache.runLocked.
                        SwitchTask restoreTask = new SwitchTask(19, snapshot, toRestore);
                        ProfileCache.runLocked(restoreTask);
                        // Unlike pendingGuids, this list keeps repeats from the saved order, which
                        // is why the merge below looks for repeated guids.
                        Iterable restoredOrder = snapshot.getServerList();
                        ArrayList restoredGuids = new ArrayList<>();
                        for (Object item : restoredOrder) {
                            if (guidSet.contains((String) item)) {
                                restoredGuids.add(item);
                            }
                        }
                        // Current entries are kept when they are snapshot guids or still have a
                        // stored profile, so guids with no profile drop out here.
                        List currentList = AppConfigHandler.getServerList();
                        ArrayList existingGuids = new ArrayList<>();
                        for (Object item : (ArrayList) currentList) {
                            String guid = (String) item;
                            if (!guidSet.contains(guid) && AppConfigHandler.getProfile(guid) == null) {
                                continue;
                            }
                            existingGuids.add(item);
                        }
                        List referenceOrder = snapshot.getServerList();
                        int keptCapacity = existingGuids.size() * 2;
                        LinkedHashSet keptGuids = new LinkedHashSet<>(keptCapacity);
                        // Kept guids are the current list minus the snapshot's guids, in current
                        // order and without repeats; they form the fixed skeleton that restored
                        // guids are inserted into.
                        for (String guid : (ArrayList<String>) existingGuids) {
                            if (!guidSet.contains(guid)) {
                                keptGuids.add(guid);
                            }
                        }
                        ArrayList merged;
                        merge: {
                            // With nothing to restore, the result is simply the kept list.
                            if (restoredGuids.isEmpty()) {
                                merged = new ArrayList<>(keptGuids);
                            } else {
                                int seenCapacity = restoredGuids.size() * 2;
                                HashSet seen = new HashSet<>(seenCapacity);
                                if (!restoredGuids.isEmpty()) {
                                    // This scan only chooses the strategy: a guid seen twice or
                                    // already kept leaves the loop for the insertion path, which
                                    // ends with break merge; if the scan completes, control falls
                                    // through to the linked-list path after this block.
                                    for (String guid : (ArrayList<String>) restoredGuids) {
                                        if (seen.add(guid) && !keptGuids.contains(guid)) {
                                            continue;
                                        }
                                        // Duplicates or overlaps: insert each restored guid next to its nearest placed neighbour.
                                        merged = new ArrayList<>(keptGuids);
                                        HashSet placed = CollectionUtils.toHashSet(merged);
                                        int indexCapacity = referenceOrder.size() * 2;
                                        // Maps each guid to its first index in the saved order;
                                        // because of putIfAbsent, later repeats keep the earlier
                                        // index.
                                        HashMap firstIndex = new HashMap<>(indexCapacity);
                                        Iterator referenceIterator = referenceOrder.iterator();
                                        int index = 0;
                                        while (referenceIterator.hasNext()) {
                                            Object item = referenceIterator.next();
                                            int nextIndex = index + 1;
                                            // Guards the running index against int overflow before
                                            // it is used.
                                            if (index < 0) {
                                                CollectionsKt.throwIndexOverflow();
                                                throw null;
                                            }
                                            firstIndex.putIfAbsent((String) item, index);
                                            index = nextIndex;
                                        }
                                        // For each restored guid, walk back from its first saved
                                        // index to the nearest guid already placed; if there is
                                        // none, walk forward to the nearest placed one. The guid
                                        // is inserted right after the former, right before the
                                        // latter, or at the end. For saved [p, s, q] with p and q
                                        // placed, s finds p at index 0 and goes to indexOf(p) + 1.
                                        for (String restored : (ArrayList<String>) restoredGuids) {
                                            Integer position = (Integer) firstIndex.get(restored);
                                            int referenceIndex;
                                            if (position != null) {
                                                referenceIndex = position;
                                            } else {
                                                referenceIndex = -1;
                                            }
                                            String before;
                                            findBefore: {
                                                if (referenceIndex >= 0) {
                                                    for (int j = referenceIndex - 1; -1 < j; j--) {
                                                        if (placed.contains(referenceOrder.get(j))) {
                                                            before = (String) referenceOrder.get(j);
                                                            break findBefore;
                                                        }
                                                    }
                                                }
                                                before = null;
                                            }
                                            String after;
                                            findAfter: {
                                                // The forward search runs only when no earlier
                                                // neighbour was found, so before always takes
                                                // priority over after.
                                                if (before == null && referenceIndex >= 0) {
                                                    referenceIndex++;
                                                    int referenceSize = referenceOrder.size();
                                                    for (; referenceIndex < referenceSize; referenceIndex++) {
                                                        if (placed.contains(referenceOrder.get(referenceIndex))) {
                                                            after = (String) referenceOrder.get(referenceIndex);
                                                            break findAfter;
                                                        }
                                                    }
                                                }
                                                after = null;
                                            }
                                            // indexOf finds the first occurrence, so when merged
                                            // holds a guid twice the insertion lands next to its
                                            // earliest copy.
                                            merged.add(before != null ? merged.indexOf(before) + 1
                                                    : after != null ? merged.indexOf(after) : merged.size(), restored);
                                            // Each inserted guid becomes a neighbour candidate for
                                            // the restored guids after it.
                                            placed.add(restored);
                                        }
                                        break merge;
                                    }
                                }
                                // Linked-list merge keyed by each guid's positions in the saved order.
                                int firstCapacity = referenceOrder.size() * 2;
                                // Records, for every guid in the saved order, its first index and
                                // the list of all its indices.
                                HashMap firstPositions = new HashMap<>(firstCapacity);
                                int allCapacity = referenceOrder.size() * 2;
                                HashMap allPositions = new HashMap<>(allCapacity);
                                Iterator referenceIterator = referenceOrder.iterator();
                                int index = 0;
                                while (referenceIterator.hasNext()) {
                                    Object item = referenceIterator.next();
                                    int nextIndex = index + 1;
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    String guid = (String) item;
                                    firstPositions.putIfAbsent(guid, index);
                                    Object positions = allPositions.get(guid);
                                    if (positions == null) {
                                        positions = new ArrayList<>(1);
                                        allPositions.put(guid, positions);
                                    }
                                    ((List) positions).add(Integer.valueOf(index));
                                    index = nextIndex;
                                }
                                // placedPositions holds the saved-order indices of every guid
                                // already in the list, so lower and higher find nearest neighbours
                                // in logarithmic time; nextOf and previousOf form a doubly linked
                                // list keyed by guid, with head and tail as its ends.
                                TreeSet placedPositions = new TreeSet<>();
                                HashMap nextOf = new HashMap<>();
                                HashMap previousOf = new HashMap<>();
                                Iterator keptIterator = keptGuids.iterator();
                                String head = null;
                                String tail = null;
                                // Kept guids are chained in their current order, which may differ
                                // from the saved order.
                                while (keptIterator.hasNext()) {
                                    String guid = (String) keptIterator.next();
                                    previousOf.put(guid, tail);
                                    nextOf.put(guid, null);
                                    if (tail == null) {
                                        head = guid;
                                    } else {
                                        nextOf.put(tail, guid);
                                    }
                                    List positions = (List) allPositions.get(guid);
                                    if (positions != null) {
                                        placedPositions.addAll(positions);
                                    }
                                    tail = guid;
                                }
                                for (String guid : (ArrayList<String>) restoredGuids) {
                                    Integer position = (Integer) firstPositions.get(guid);
                                    // A restored guid absent from the saved order is appended at
                                    // the tail.
                                    if (position == null) {
                                        previousOf.put(guid, tail);
                                        nextOf.put(guid, null);
                                        if (tail == null) {
                                            head = guid;
                                        } else {
                                            nextOf.put(tail, guid);
                                        }
                                        tail = guid;
                                    } else {
                                        // The nearest placed index below the guid's first saved
                                        // index gives its predecessor; only when there is none is
                                        // the nearest placed index above used as its successor.
                                        Number lowerPosition = (Integer) placedPositions.lower(position);
                                        String before;
                                        if (lowerPosition != null) {
                                            before = (String) referenceOrder.get(lowerPosition.intValue());
                                        } else {
                                            before = null;
                                        }
                                        Number higherPosition;
                                        String after;
                                        if (before == null
                                                && (higherPosition = (Integer) placedPositions.higher(position)) != null) {
                                            after = (String) referenceOrder.get(higherPosition.intValue());
                                        } else {
                                            after = null;
                                        }
                                        // For example, take saved [a, s1, b, s2], a kept chain b
                                        // then a, and placed indices {0, 2}. s1 at index 1 has
                                        // lower 0, which is a, so it goes after a to give b, a,
                                        // s1. s2 at index 3 has lower 2, which is b, so it goes
                                        // after b to give b, s2, a, s1.
                                        if (before == null) {
                                            // With no predecessor but a successor, the guid is
                                            // spliced in before the successor and becomes head if
                                            // the successor was head.
                                            if (after != null) {
                                                String previous = (String) previousOf.get(after);
                                                nextOf.put(guid, after);
                                                previousOf.put(guid, previous);
                                                previousOf.put(after, guid);
                                                if (previous == null) {
                                                    head = guid;
                                                } else {
                                                    nextOf.put(previous, guid);
                                                }
                                            } else {
                                                // With neither neighbour, the guid is appended at
                                                // the tail.
                                                previousOf.put(guid, tail);
                                                nextOf.put(guid, null);
                                                if (tail == null) {
                                                    head = guid;
                                                } else {
                                                    nextOf.put(tail, guid);
                                                }
                                                tail = guid;
                                            }
                                        } else {
                                            // Splices the guid in right after its predecessor and
                                            // moves tail when the predecessor was last.
                                            String next = (String) nextOf.get(before);
                                            previousOf.put(guid, before);
                                            nextOf.put(guid, next);
                                            nextOf.put(before, guid);
                                            if (next != null) {
                                                previousOf.put(next, guid);
                                            } else {
                                                tail = guid;
                                            }
                                        }
                                    }
                                    // Every saved index of this guid, not only the first, becomes
                                    // placed, so later guids can anchor to any of its copies.
                                    List positions = (List) allPositions.get(guid);
                                    if (positions != null) {
                                        placedPositions.addAll(positions);
                                    }
                                }
                                // nextOf has one key per chained guid, so its size is the list
                                // length; walking from head rebuilds the final order.
                                int mergedSize = nextOf.size();
                                merged = new ArrayList<>(mergedSize);
                                for (; head != null; head = (String) nextOf.get(head)) {
                                    merged.add(head);
                                }
                            }
                        }
                        // The list is written, synced and then read back. Each requireState call pairs a
                        // failure message with the condition that must hold, so a write that did
                        // not persist is caught at this point.
                        AppConfigHandler.requireState("Restored server list would exceed the server list capacity",
                                merged.size() <= 50000);
                        // The merged list is serialized to JSON and stored under the server-list
                        // key; a false result from encode fails this check before sync runs.
                        AppConfigHandler.requireState("Failed to encode subscription replacement server list",
                                AppConfigHandler.mainStorage().encode("ANG_CONFIGS", JsonCodec.DEFAULT.toJson(merged)));
                        AppConfigHandler.mainStorage().sync();
                        // Reading back after sync and comparing with List.equals checks both the
                        // content and the order of the persisted list.
                        AppConfigHandler.requireState("Subscription replacement server list read-back failed",
                                AppConfigHandler.getServerList().equals(merged));
                        // A selection that belongs to another subscription stays as it was.
                        // Otherwise the snapshot's selection is used when restoreSelection holds,
                        // or when it is non-blank, present in merged and has a profile; failing
                        // all of that, the selection is cleared to null.
                        if (keepSelection == 0) {
                            if (restoreSelection != 0) {
                                selected = snapshot.getSelectedGuid();
                            } else {
                                String savedSelection = snapshot.getSelectedGuid();
                                if (savedSelection != null && !StringsKt.isBlank(savedSelection)
                                        && merged.contains(snapshot.getSelectedGuid())
                                        && AppConfigHandler.getProfile(snapshot.getSelectedGuid()) != null) {
                                    selected = snapshot.getSelectedGuid();
                                } else {
                                    selected = null;
                                }
                            }
                        }
                        // The selection is written and flushed before the checks below read it
                        // back.
                        AppConfigHandler.setSelectedServer(selected);
                        AppConfigHandler.flushSelection();
                        Iterable snapshotServers = snapshot.getServers();
                        LinkedHashSet snapshotGuids = new LinkedHashSet<>();
                        for (MmkvManager$StoredServerSnapshot server : (Iterable<MmkvManager$StoredServerSnapshot>) snapshotServers) {
                            snapshotGuids.add(server.getGuid());
                        }
                        // Collects every stored profile guid whose subscription id matches the
                        // snapshot; Set.equals ignores order, so this check only requires that
                        // exactly the snapshot's guids belong to the subscription.
                        Iterable profileGuids = AppConfigHandler.allProfileIds();
                        Collection subscriptionGuids = new LinkedHashSet<>();
                        for (Object item : profileGuids) {
                            ProfileItem profile = AppConfigHandler.getProfile((String) item);
                            if (Intrinsics.areEqual(profile != null ? profile.getSubscriptionId() : null,
                                    snapshot.getSubscriptionId())) {
                                subscriptionGuids.add(item);
                            }
                        }
                        AppConfigHandler.requireState("Restored subscription profile set did not match its journal snapshot",
                                subscriptionGuids.equals(snapshotGuids));
                        AppConfigHandler.requireState("Restored server list did not match its verified merged state",
                                AppConfigHandler.getServerList().equals(merged));
                        // For the order check, the journal list and merged are both filtered to
                        // snapshot guids and compared as lists, so the relative order and the
                        // number of repeats must match.
                        Iterable journalOrder = snapshot.getServerList();
                        ArrayList expectedOrder = new ArrayList<>();
                        for (Object item : journalOrder) {
                            if (snapshotGuids.contains((String) item)) {
                                expectedOrder.add(item);
                            }
                        }
                        ArrayList actualOrder = new ArrayList<>();
                        Iterator mergedIterator = merged.iterator();
                        while (mergedIterator.hasNext()) {
                            Object item = mergedIterator.next();
                            if (snapshotGuids.contains((String) item)) {
                                actualOrder.add(item);
                            }
                        }
                        AppConfigHandler.requireState("Restored subscription list order did not match its journal snapshot",
                                actualOrder.equals(expectedOrder));
                        AppConfigHandler.requireState("Restored selection did not match its journal snapshot",
                                Intrinsics.areEqual(AppConfigHandler.getSelectedServer(), selected));
                        // Each snapshot profile is saved again as JSON, and the stored text must
                        // then equal the snapshot's raw JSON exactly, otherwise requireState fails
                        // for that guid.
                        for (MmkvManager$StoredServerSnapshot server : (List<MmkvManager$StoredServerSnapshot>) snapshot.getServers()) {
                            Objects.requireNonNull(server.getProfile());
                            String guid = server.getGuid();
                            ProfileItem profile = server.getProfile();
                            AppConfigHandler.saveProfile(guid, JsonCodec.DEFAULT.toJson(profile));
                            boolean rawMatches = Intrinsics.areEqual(AppConfigHandler.getProfileJson(server.getGuid()),
                                    server.getRawJson());
                            AppConfigHandler.requireState("Restored raw subscription profile did not match its journal snapshot: "
                                    + server.getGuid(), rawMatches);
                            // Side entries are checked only when their key exists; an existing key
                            // whose string decodes to null fails the check.
                            if (AppConfigHandler.affiliationStorage().containsKey(server.getGuid())) {
                                boolean readable = AppConfigHandler.affiliationStorage().decodeString(server.getGuid()) != null;
                                AppConfigHandler.requireState("Restored subscription affiliation could not be read back: "
                                        + server.getGuid(), readable);
                            }
                            if (AppConfigHandler.areaStorage().containsKey(server.getGuid())) {
                                boolean readable = AppConfigHandler.areaStorage().decodeString(server.getGuid()) != null;
                                AppConfigHandler.requireState("Restored subscription area could not be read back: "
                                        + server.getGuid(), readable);
                            }
                        }
                        return Unit.INSTANCE;
                    }
                case 11:
                    {
                        // Reorders the stored server list: only the slots holding guids named in
                        // the request change, and they are refilled with those guids in the
                        // requested order, while other entries keep their places. Returns the new
                        // list, or null when canReorder is false.
                        ArrayList requestedOrder = (ArrayList) this.inputs;
                        if (AppConfigHandler.canReorder()) {
                            // The current list passes through a set before becoming mutable, so
                            // repeated guids are collapsed first.
                            List current = CollectionUtils.toMutableList(CollectionUtils.toSet(AppConfigHandler.getServerList()));
                            HashSet currentSet = CollectionUtils.toHashSet(current);
                            Set seen = new LinkedHashSet<>();
                            ArrayList reordered = new ArrayList<>();
                            for (Object item : requestedOrder) {
                                String guid = (String) item;
                                // Requested guids not in the current list are ignored, and so are
                                // repeats.
                                if (currentSet.contains(guid) && seen.add(guid)) {
                                    reordered.add(item);
                                }
                            }
                            HashSet reorderedSet = CollectionUtils.toHashSet(reordered);
                            Iterator replacements = reordered.iterator();
                            ArrayList updated = new ArrayList<>();
                            value = updated;
                            // For example, current [a, b, c, d] with requested [d, x, b] gives
                            // reordered [d, b]; walking current, b is replaced by d and d by b,
                            // giving [a, d, c, b]. The iterator never runs out because reordered
                            // has exactly one entry per matching slot.
                            for (String guid : (List<String>) current) {
                                if (reorderedSet.contains(guid)) {
                                    guid = (String) replacements.next();
                                }
                                updated.add(guid);
                            }
                            // Stored under the same key as in kind 10; unlike there, the result of
                            // encode is not checked.
                            AppConfigHandler.mainStorage().encode("ANG_CONFIGS", JsonCodec.DEFAULT.toJson(value));
                        }
                        return value;
                    }
                case 13:
                    {
                        // Inflates the bypass-list layout and binds it. Before each lookup,
                        // missingId is set to the id being looked up, so when a lookup returns
                        // null the error message names the first missing view.
                        Activity activity = (PerAppProxyActivity) this.inputs;
                        View view = activity.getLayoutInflater().inflate(R.layout.activity_bypass_list, null, false);
                        int missingId = R.id.container_bypass_apps;
                        if ((LinearLayout) ViewLookup.findChildViewById(view, R.id.container_bypass_apps) != null) {
                            missingId = R.id.container_per_app_proxy;
                            if ((LinearLayout) ViewLookup.findChildViewById(view, R.id.container_per_app_proxy) != null) {
                                missingId = R.id.header_view;
                                if ((LinearLayout) ViewLookup.findChildViewById(view, R.id.header_view) != null) {
                                    missingId = R.id.layout_switch_bypass_apps_tips;
                                    LinearLayout tipsLayout = (LinearLayout) ViewLookup.findChildViewById(view,
                                            R.id.layout_switch_bypass_apps_tips);
                                    if (tipsLayout != null) {
                                        missingId = R.id.pb_waiting;
                                        LinearProgressIndicator progress = (LinearProgressIndicator) ViewLookup.findChildViewById(view,
                                                R.id.pb_waiting);
                                        if (progress != null) {
                                            missingId = R.id.recycler_view;
                                            RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(view,
                                                    R.id.recycler_view);
                                            if (recyclerView != null) {
                                                missingId = R.id.switch_bypass_apps;
                                                SwitchCompat bypassSwitch = (SwitchCompat) ViewLookup.findChildViewById(view,
                                                        R.id.switch_bypass_apps);
                                                if (bypassSwitch != null) {
                                                    missingId = R.id.switch_per_app_proxy;
                                                    SwitchCompat perAppSwitch = (SwitchCompat) ViewLookup.findChildViewById(view,
                                                            R.id.switch_per_app_proxy);
                                                    if (perAppSwitch != null) {
                                                        missingId = R.id.toolbar;
                                                        Toolbar toolbar = (Toolbar) ViewLookup.findChildViewById(view, R.id.toolbar);
                                                        if (toolbar != null) {
                                                            // The root is cast to LinearLayout, so the layout's
                                                            // top view must be one.
                                                            LinearLayout root = (LinearLayout) view;
                                                            return new ActivityBypassListBinding(root, tipsLayout, progress,
                                                                    recyclerView, bypassSwitch, perAppSwitch, toolbar);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // If ViewErrors.fail returns instead of throwing, invoke returns null.
                        ViewErrors.fail("Missing required view with ID: "
                                .concat(view.getResources().getResourceName(missingId)));
                        return value;
                    }
                case 14:
                    {
                        Activity activity = (QRScannerActivity) this.inputs;
                        // Closes the scanner screen and does nothing else.
                        activity.finish();
                        return Unit.INSTANCE;
                    }
                case 21:
                    // Returns the input unchanged.
                    return this.inputs;
                case 22:
                    // Reads the share-method options from the resources of the holder's context.
                    return ((SubSettingHolder) this.inputs).context.getResources().getStringArray(R.array.share_sub_method);
                case 23:
                    {
                        Activity activity = (TaskerActivity) this.inputs;
                        // Same pattern for the tasker layout; the list view is looked up only to
                        // confirm that it exists and is not passed to the binding.
                        View view = activity.getLayoutInflater().inflate(R.layout.activity_tasker, null, false);
                        int missingId = R.id.listview;
                        if ((ListView) ViewLookup.findChildViewById(view, R.id.listview) != null) {
                            missingId = R.id.switch_start_service;
                            SwitchCompat startSwitch = (SwitchCompat) ViewLookup.findChildViewById(view, R.id.switch_start_service);
                            if (startSwitch != null) {
                                LinearLayout root = (LinearLayout) view;
                                return new ActivityTaskerBinding(root, startSwitch);
                            }
                        }
                        ViewErrors.fail("Missing required view with ID: "
                                .concat(view.getResources().getResourceName(missingId)));
                        return value;
                    }
                case 24:
                    {
                        Context service = (Context) this.inputs;
                        // Builds the quota manager from the application context, with a
                        // ServiceCallback of kind 3 wrapping the same service; requireNonNull
                        // fails if the application context is null.
                        return new RocketQuotaManager(Objects.requireNonNull(service.getApplicationContext()),
                                new ServiceCallback(3, service));
                    }
                case 25:
                    {
                        // True only when this service is the one held by the current session owner
                        // and the latest recorded start target matches it: a positive sequence,
                        // the same sequence number and the same class name. A missing owner or any
                        // mismatch gives false.
                        Service service = (Service) this.inputs;
                        // A missing stored sequence reads as 0, which counts as no recorded start.
                        long latestSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L);
                        ServiceController current = (ServiceController) VpnSessionManager.serviceHolder.owner;
                        if ((current != null ? current.getService() : value) == service) {
                            StartTarget target = VpnSessionManager.loadLatestStartTarget();
                            String name = service.getClass().getName();
                            if (latestSequence <= 0L || target == null || target.sequence != latestSequence
                                    || !target.serviceClassName.equals(name)) {
                                flag = false;
                            }
                        } else {
                            flag = false;
                        }
                        return flag;
                    }
                case 26:
                    {
                        VpnRunState state = (VpnRunState) this.inputs;
                        // True only when the stored daemon state equals this state's name and
                        // either the state is STARTING or a start-request time is stored; for
                        // example, any other state stored without a request time gives false.
                        return !AppConfigHandler.isStored("vpn_daemon_state", state.name())
                                || state != VpnRunState.STARTING
                                        && !AppConfigHandler.contains("vpn_daemon_start_requested_at")
                                ? false : flag;
                    }
                case 27:
                    {
                        Context service = (V2RayTestService) this.inputs;
                        // Sets the context for the Go binding first, then initialises the core
                        // environment with the asset path and the key from NetUtils.
                        Seq.setContext(service.getApplicationContext());
                        Libv2ray.initCoreEnv(NetUtils.getAssetPath(service.getApplicationContext()), NetUtils.getXudpBaseKey());
                        return Unit.INSTANCE;
                    }
                default:
                    // Any kind without its own case runs the worker synchronously and returns its
                    // result.
                    return ((Worker) this.inputs).doWork();
            }
        } catch (Throwable thrown) {
            // The throw is needed only for rethrow's return type; rethrow itself always throws
            // first.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked at run time, so any throwable passes through unchanged.
        throw (T) thrown;
    }
}
