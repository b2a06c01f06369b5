/*
 * Refreshes the server list order for one transaction. If the controller still treats the
 * transaction as current, it reports ping results first. If the session also equals the
 * controller's latest sequence, it copies the server snapshot under the snapshot lock and orders
 * the GUIDs by stored latency. The ordered list goes through ProfileCache.load, and a non-null
 * result replaces the snapshot and bumps its generation under the same lock. It then launches an
 * AppSelectionLoader on the main dispatcher in the controller's scope.
 */
package unnamed;

import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class ServerListRefreshTask implements ClickCallback {

    public final VpnController vpnController;
    /**
     * Identifies the refresh this task belongs to; checked against both the transaction state and
     * the controller's current sequence.
     */
    public final long sessionId;
    public final String selectedSubscriptionId;
    public final long startMs;
    public final int groupId;

    public ServerListRefreshTask(VpnController vpnController, long sessionId, String selectedSub, long startMs, int groupId) {
        this.vpnController = vpnController;
        this.sessionId = sessionId;
        this.selectedSubscriptionId = selectedSub;
        this.startMs = startMs;
        this.groupId = groupId;
    }

    /**
     * Returns Unit.INSTANCE on every path, so callers get no data back, only completion.
     */
    @Override
    public final Object get() {
        VpnController vpnController = this.vpnController;
        long sessionId = this.sessionId;
        String selectedSubscriptionId = this.selectedSubscriptionId;
        long startMs = this.startMs;
        int groupId = this.groupId;
        if (!vpnController.isTransactionCurrent(sessionId, selectedSubscriptionId)) return Unit.INSTANCE;  // Task is no longer current.

        // Runs whenever the transaction is current, even if the sequence check below fails.
        vpnController.reportPingResults(groupId, startMs, true);

        // A stricter check than above: only the latest sequence may rewrite the snapshot, while an
        // older but still current session only reports pings and launches the loader.
        if (sessionId == vpnController.getTransactionSequence()) {

            Iterable list;                // Copy of the server snapshot, taken under the lock.
            synchronized (vpnController.getSnapshotLock()) {
                List snapshot = vpnController.getServerSnapshotList();
                list = CollectionUtils.toList(snapshot);
            }

            Iterable iterable2 = (Iterable) list;

            ArrayList tempListInfo = new ArrayList(CollectionSizes.collectionSizeOrDefault(iterable2, 10));          // Prepare a temp list for sorting (guid -> latency)
            Iterator iterator = iterable2.iterator();

            while (iterator.hasNext()) {
                String guid = (String) iterator.next();
                // A null GUID throws NullPointerException here, which aborts the whole refresh
                // before anything is written back.
                if (guid == null) {
                    guid.getClass();
                }

                ServerAffiliationInfo info = AppConfigHandler.getServerAffiliationInfo(guid);
                Number latency = info != null ? info.getLatency() : null;
                if (latency == null || latency.longValue() <= 0L) latency = null;   // Missing or non-positive latency counts as unknown.

                tempListInfo.add(new Pair(guid, latency));  // Add to temp list with latency info (or null if not available)

            }

            // Known latencies first, from low to high; unknown ones keep their order after them.
            java.util.Comparator comparator = (a, b) -> {
                Long first = (Long) ((Pair) a).getSecond();
                Long second = (Long) ((Pair) b).getSecond();
                if (first == null || second == null) {
                    // A null first value returns 1 and a null second returns -1, pushing unknowns
                    // to the end; e.g. latencies 120, null, 45 sort to 45, 120, null.
                    return first == null ? (second == null ? 0 : 1) : -1;
                }
                return Long.compare(first, second);
            };
            Iterable iterable3 = CollectionUtils.sortedWith(tempListInfo, comparator);   // Sort the pairs by latency.


            ArrayList tempListSorted = new ArrayList(CollectionSizes.collectionSizeOrDefault(iterable3, 10));          // Extract only the GUIDs, keeping the sorted order.

            for (Object obj : iterable3) {
                Pair pair = (Pair) obj;
                String guid = (String) pair.getFirst();
                tempListSorted.add(guid);
            }

            // The sorted GUIDs reach ProfileCache.load wrapped in a TaskDispatcher; its list
            // result, not tempListSorted, becomes the new snapshot.
            TaskDispatcher dispatcher = new TaskDispatcher(11, tempListSorted);
            List sortedListSavedInDatabase = (List) ProfileCache.load(dispatcher);

            if (sortedListSavedInDatabase != null) {      // Replace the live snapshot with the returned order.
                synchronized (vpnController.getSnapshotLock()) {
                    // Cleared and refilled in place rather than replaced, so the controller keeps
                    // holding the same list object.
                    vpnController.getServerSnapshotList().clear();
                    vpnController.getServerSnapshotList().addAll(sortedListSavedInDatabase);
                    // Bumped in the same locked block, so the new contents and the new generation
                    // become visible together to code holding the lock.
                    vpnController.setSnapshotGeneration(vpnController.getSnapshotGeneration() + 1L);
                }
            }
        }

        CoroutineScope scope = CommonUtils.scopeOf(vpnController);
        kotlinx.coroutines.CoroutineDispatcher scheduler = Dispatchers.getMain();


        AppSelectionLoader appSelectionLoader = new AppSelectionLoader(groupId, sessionId, null, vpnController, selectedSubscriptionId);
        // Launched whether or not the snapshot was reordered, as long as the transaction check at
        // the top passed.
        CoroutineBuilders.launch(scope, scheduler, null, appSelectionLoader, 2);

        return Unit.INSTANCE;
    }
}
