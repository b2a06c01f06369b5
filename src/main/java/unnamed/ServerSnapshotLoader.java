/*
 * Builds a ServerListSnapshot from the stored profiles and the decoded subscriptions, returning
 * null when either read fails.
 */
package unnamed;

import android.util.Log;

import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.LinkedHashMap;

import kotlin.Pair;

/** Reads the profiles and subscriptions under ProfileCache's lock; null when the read fails. */
public final class ServerSnapshotLoader {
    private ServerSnapshotLoader() {
    }

    public static ServerListSnapshot load() {
        ProfileStore store = ProfileStoreLoader.load();
        if (store == null) {
            return null;
        }
        try {
            // A LinkedHashMap keeps subscriptions in decode order. A repeated id keeps its first
            // position but takes the later value.
            LinkedHashMap<String, SubscriptionItem> subscriptions = new LinkedHashMap<>();
            for (Pair<String, SubscriptionItem> entry : AppConfigHandler.decodeSubscriptions()) {
                subscriptions.put(entry.getFirst(), entry.getSecond());
            }
            return new ServerListSnapshot(store.profiles, subscriptions);
        } catch (RuntimeException e) {
            Log.e("Shadowrocket", "Failed to read subscriptions", e);
            return null;
        }
    }
}
