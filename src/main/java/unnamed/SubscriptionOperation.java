/*
 * Pairs an id string with an opcode, and get() uses the opcode to pick one task on the MMKV-backed
 * stores reached through AppConfigHandler. The tasks are: verifying, committing or snapshotting a
 * subscription replacement; reading a subscription; checking or setting the selected server;
 * clearing a subscription's profiles; and querying VPN stop or start outcomes. Opcode 0 builds a
 * second instance with opcode 8 and runs it inside ProfileCache.runLocked, so verification happens
 * under that lock. Most write paths re-read what they stored and pass the result to
 * AppConfigHandler.requireState. Those checks, and the explicit checks in opcode 8, are what catch
 * a failed write.
 */
package unnamed;

import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager$StoredServerSnapshot;
import com.belvetec.ang.handler.MmkvManager$SubscriptionServersSnapshot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.FilteringSequence;
import kotlin.text.StringsKt;

/**
 * Implements ClickCallback, so get() is the single entry point and its return type depends on the
 * branch: Unit, null, a SubscriptionItem, a Boolean, a snapshot or a List.
 */
public final class SubscriptionOperation implements ClickCallback {
    /**
     * Chooses the switch branch in get(); any value not handled by cases 0 or 2 to 9 runs the
     * default branch.
     */
    public final int opcode;
    /**
     * The key each branch works on: a subscription id in most cases, a server id in cases 4 and 5,
     * and a stop token in case 9.
     */
    public final String subscriptionId;

    public SubscriptionOperation(String str, int i) {
        this.opcode = i;
        this.subscriptionId = str;
    }

    @Override
    public final Object get() {
        // Reads both fields into locals once, and Unit.INSTANCE serves as the success result for
        // the write and verify branches.
        int i = this.opcode;
        Unit unit = Unit.INSTANCE;
        String str = this.subscriptionId;
        switch (i) {
            case 0: {
                // Builds the message before the try block so the catch handler can log it without
                // touching the id again.
                String failureMessage = "Failed to verify subscription replacement: ".concat(str);
                try {
                    AppConfigHandler.requireState("Subscription ID must not be blank while verifying replacement",
                            !StringsKt.isBlank(str));
                    // Only an exception thrown inside the locked run turns this result into null;
                    // the value returned by runLocked is not used.
                    ProfileCache.runLocked(new SubscriptionOperation(str, 8));
                } catch (CancellationException e) {
                    // Cancellation is rethrown rather than logged, so coroutine cancellation still
                    // reaches the caller.
                    throw e;
                } catch (Exception e) {
                    Log.e("Shadowrocket", failureMessage, e);
                    unit = null;
                }
                return unit;
            }
            case 2: {
                // Commit step. The journal entry must still exist, and syncAll flushes the stores
                // before any cleanup runs.
                boolean journalPresent = AppConfigHandler.journalStore().containsKey(str);
                AppConfigHandler.requireState("Subscription replacement journal disappeared before commit: " + str,
                        journalPresent);
                AppConfigHandler.syncAll();
                kotlin.Lazy replacementStore = AppConfigHandler.replacementStore;
                ((MMKV) replacementStore.getValue()).remove(str);
                ((MMKV) replacementStore.getValue()).sync();
                // The replacement entry is removed and synced before the journal entry. If the
                // process stops between the two, the journal for this id is still present.
                AppConfigHandler.journalStore().remove(str);
                AppConfigHandler.journalStore().sync();
                // Reads the journal back after sync, so a remove that did not persist fails here
                // instead of passing silently.
                boolean journalCleared = !AppConfigHandler.journalStore().containsKey(str);
                AppConfigHandler.requireState("Failed to clear subscription replacement journal: " + str, journalCleared);
                return unit;
            }
            case 3: {
                SubscriptionItem subscriptionItem = null;
                // Returns null when storage is not ready or no JSON is stored under the id;
                // otherwise the stored JSON is parsed into a SubscriptionItem.
                if (AppConfigHandler.isStorageReady(true)) {
                    String json = AppConfigHandler.subscriptionStorage().decodeString(str);
                    if (json != null) {
                        subscriptionItem = (SubscriptionItem) JsonUtil.fromJson(json, SubscriptionItem.class);
                    }
                }
                return subscriptionItem;
            }
            case 4: {
                // The && chain stops at the first false, so getProfile and isSelectableProfile run
                // only when the feature is enabled and the id is in the server list.
                return AppConfigHandler.isFeatureEnabled() && AppConfigHandler.getServerList().contains(str)
                        && AppConfigHandler.getProfile(str) != null ? AppConfigHandler.isSelectableProfile(str) : false;
            }
            case 5: {
                // A null or blank id clears the selection; any other id must be listed and have a
                // readable profile before it is stored.
                if (str != null && !StringsKt.isBlank(str)) {
                    boolean present = AppConfigHandler.getServerList().contains(str)
                            && AppConfigHandler.getProfile(str) != null;
                    AppConfigHandler.requireState("Cannot select a missing subscription profile: ".concat(str), present);
                    boolean encoded = AppConfigHandler.mainStorage().encode("SELECTED_SERVER", str);
                    AppConfigHandler.requireState("Failed to encode selected subscription profile: ".concat(str), encoded);
                } else {
                    AppConfigHandler.mainStorage().remove("SELECTED_SERVER");
                }
                AppConfigHandler.mainStorage().sync();
                // Read-back compares against the normalised request. For example, "  " removes the
                // key and expects getSelectedServer() to return null.
                AppConfigHandler.requireState("Subscription replacement selection read-back failed",
                        Intrinsics.areEqual(AppConfigHandler.getSelectedServer(),
                                str != null && !StringsKt.isBlank(str) ? str : null));
                return unit;
            }
            case 6: {
                // Collects every profile whose subscriptionId equals the id. A profile that cannot
                // be read yields null, so it matches only when the id itself is null.
                LinkedHashSet removedIds = new LinkedHashSet();
                for (Object id : AppConfigHandler.allProfileIds()) {
                    ProfileItem item = AppConfigHandler.getProfile((String) id);
                    if (Intrinsics.areEqual(item != null ? item.getSubscriptionId() : null, str)) {
                        removedIds.add(id);
                    }
                }
                // Removal, then syncAll, then requireRemoved, so the check reads flushed state.
                AppConfigHandler.removeProfiles(removedIds);
                AppConfigHandler.syncAll();
                AppConfigHandler.requireRemoved(removedIds, "Subscription profile data remained after clear");
                // A second full scan confirms no profile of this subscription survived, which
                // includes any profile that did not appear in the first scan.
                LinkedHashSet remainingIds = new LinkedHashSet();
                for (Object id : AppConfigHandler.allProfileIds()) {
                    ProfileItem item = AppConfigHandler.getProfile((String) id);
                    if (Intrinsics.areEqual(item != null ? item.getSubscriptionId() : null, str)) {
                        remainingIds.add(id);
                    }
                }
                AppConfigHandler.requireState("Subscription profiles remained after clear: " + str, remainingIds.isEmpty());
                List serverList = AppConfigHandler.getServerList();
                boolean noneListed = true;
                // Stops at the first server-list entry that was among the removed ids, since one
                // stale entry is enough to fail the check.
                for (Object id : serverList) {
                    if (removedIds.contains((String) id)) {
                        noneListed = false;
                        break;
                    }
                }
                AppConfigHandler.requireState("Cleared subscription profiles remained in the server list: " + str,
                        noneListed);
                // A selection pointing at a removed profile would leave the app selecting a
                // deleted server, so it is rejected.
                boolean notSelected = !CollectionUtils.contains(removedIds, AppConfigHandler.getSelectedServer());
                AppConfigHandler.requireState("Cleared subscription profile remained selected: " + str, notSelected);
                return unit;
            }
            case 7: {
                // Candidate order is the server list first, then profiles missing from it. For
                // example, list [a,b] and profiles {b,c,a} give [a,b,c].
                List serverList = AppConfigHandler.getServerList();
                HashSet listedIds = CollectionUtils.toHashSet(serverList);
                ArrayList unlistedIds = new ArrayList();
                for (Object id : AppConfigHandler.allProfileIds()) {
                    if (!listedIds.contains((String) id)) {
                        unlistedIds.add(id);
                    }
                }
                List candidateIds = CollectionUtils.plus(serverList, unlistedIds);
                ArrayList snapshots = new ArrayList();
                for (Object candidate : candidateIds) {
                    String serverId = (String) candidate;
                    ProfileItem item = AppConfigHandler.getProfile(serverId);
                    MmkvManager$StoredServerSnapshot snapshot;
                    // Skips unreadable profiles and profiles of other subscriptions; each kept
                    // snapshot also holds the raw config, affiliation and area strings.
                    if (item == null || !Intrinsics.areEqual(item.getSubscriptionId(), str)) {
                        snapshot = null;
                    } else {
                        snapshot = new MmkvManager$StoredServerSnapshot(serverId, item,
                                AppConfigHandler.readRawConfig(serverId),
                                AppConfigHandler.affiliationStorage().decodeString(serverId),
                                AppConfigHandler.areaStorage().decodeString(serverId));
                    }
                    if (snapshot != null) {
                        snapshots.add(snapshot);
                    }
                }
                // The snapshot also records the whole server list and the current selection, not
                // just this subscription's entries.
                return new MmkvManager$SubscriptionServersSnapshot(str, serverList, AppConfigHandler.getSelectedServer(),
                        snapshots);
            }
            case 8: {
                // Flushes first so the scans below read persisted values.
                AppConfigHandler.syncAll();
                LinkedHashSet subscriptionIds = new LinkedHashSet();
                for (Object id : AppConfigHandler.allProfileIds()) {
                    ProfileItem item = AppConfigHandler.getProfile((String) id);
                    if (Intrinsics.areEqual(item != null ? item.getSubscriptionId() : null, str)) {
                        subscriptionIds.add(id);
                    }
                }
                List serverList = AppConfigHandler.getServerList();
                ArrayList listedIds = new ArrayList();
                for (Object id : serverList) {
                    if (subscriptionIds.contains((String) id)) {
                        listedIds.add(id);
                    }
                }
                // The size comparison catches duplicates that set equality misses. For example,
                // list [x,x] against the set {x} gives 2 versus 1 and fails.
                boolean complete = listedIds.size() == subscriptionIds.size()
                        && CollectionUtils.toSet(listedIds).equals(subscriptionIds);
                AppConfigHandler.requireState("Subscription replacement server list is incomplete: " + str, complete);
                // Each profile is re-serialised and saved, then any raw, affiliation or area entry
                // that exists must decode to a non-null string.
                for (Object id : subscriptionIds) {
                    String serverId = (String) id;
                    ProfileItem item = AppConfigHandler.getProfile(serverId);
                    if (item == null) {
                        Log.e("Shadowrocket", "Subscription profile could not be read back: ".concat(serverId), null);
                        // An unreadable profile ends verification with null and a log entry
                        // instead of throwing.
                        return null;
                    }
                    String json = JsonUtil.serializer.toJson(item);
                    AppConfigHandler.saveProfile(serverId, json);
                    if (AppConfigHandler.rawStore().containsKey(serverId)) {
                        boolean readable = AppConfigHandler.rawStore().decodeString(serverId) != null;
                        AppConfigHandler.requireState("Raw subscription profile could not be read back: ".concat(serverId),
                                readable);
                    }
                    if (AppConfigHandler.affiliationStorage().containsKey(serverId)) {
                        boolean readable = AppConfigHandler.affiliationStorage().decodeString(serverId) != null;
                        AppConfigHandler.requireState("Subscription affiliation could not be read back: ".concat(serverId),
                                readable);
                    }
                    if (AppConfigHandler.areaStorage().containsKey(serverId)) {
                        boolean readable = AppConfigHandler.areaStorage().decodeString(serverId) != null;
                        AppConfigHandler.requireState("Subscription area could not be read back: ".concat(serverId),
                                readable);
                    }
                }
                // Verification returns Unit only when a non-blank selection exists, is listed and
                // has a profile; a null or blank selection returns null.
                String selected = AppConfigHandler.getSelectedServer();
                if (selected != null) {
                    if (StringsKt.isBlank(selected)) {
                        selected = null;
                    }
                    if (selected != null) {
                        AppConfigHandler.requireState("Selected profile is not durably present after subscription replacement",
                                serverList.contains(selected) && AppConfigHandler.getProfile(selected) != null);
                        return unit;
                    }
                }
                return null;
            }
            case 9: {
                // True only when an outcome is stored for this stop token, and the token is not
                // both equal to last_confirmed_stop_token and paired with an unset flag for that
                // key.
                boolean hasOutcome = AppConfigHandler.contains(VpnSessionManager.stopOutcomeKey(str));
                // A missing value decodes to "", and null is also treated as "", so the equals
                // test never sees null.
                String confirmedToken = AppConfigHandler.settingsStorage().decodeString("last_confirmed_stop_token", "");
                boolean notConfirmed = !((confirmedToken == null ? "" : confirmedToken).equals(str)
                        && !AppConfigHandler.isFlagSet("last_confirmed_stop_token", ""));
                return hasOutcome && notConfirmed;
            }
            default: {
                // Loads every stored string whose key starts with vpn_start_outcome_ before
                // filtering it down to this id.
                Map startOutcomes = AppConfigHandler.mmkvManager.decodeStringsWithPrefix("vpn_start_outcome_");
                List outcomes;
                // A blank id returns an empty list without walking the entries.
                if (StringsKt.isBlank(str)) {
                    outcomes = CollectionsKt.emptyList();
                } else {
                    Set entries = startOutcomes.entrySet();
                    // Entries pass through a filter and two mappings built from IndexedFunction
                    // and IndexedMapper. The resulting values are then kept only where
                    // ServerIdMatcher accepts them against the id, and are mapped once more.
                    FilteringSequence filtered = SequenceOps.filter(new IterableSequence(1, entries), new IndexedFunction(23));
                    TransformingSequence mapped = new TransformingSequence(0, filtered, new IndexedFunction(24));
                    List values = SequenceUtils.toList(new TransformingSequence(3, mapped, new IndexedMapper(25)));
                    FilteringSequence matching = new FilteringSequence(new IterableSequence(1, values), true,
                            new ServerIdMatcher(str, 8));
                    outcomes = SequenceUtils.toList(new TransformingSequence(0, matching, new IndexedFunction(25)));
                }
                return outcomes;
            }
        }
    }
}
