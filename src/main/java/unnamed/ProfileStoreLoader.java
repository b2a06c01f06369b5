/*
 * Loads every stored profile, keyed by guid, inside ProfileCache.runLocked so the read does not
 * interleave with other locked bookkeeping.
 */
package unnamed;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.LinkedHashMap;

import android.util.Log;

/** Reads every stored profile under ProfileCache's lock; null when the read fails. */
public final class ProfileStoreLoader {
    private ProfileStoreLoader() {
    }

    public static ProfileStore load() {
        return (ProfileStore) ProfileCache.runLocked((ClickCallback) () -> {
            try {
                // LinkedHashMap keeps the allProfileIds order, which ProfileStore.entries returns
                // as stored order.
                LinkedHashMap<String, ProfileItem> profiles = new LinkedHashMap<>();
                for (String guid : AppConfigHandler.allProfileIds()) {
                    ProfileItem profile = AppConfigHandler.getProfile(guid);
                    if (profile != null) {
                        profiles.put(guid, profile);
                    }
                }
                return new ProfileStore(profiles);
            } catch (RuntimeException e) {
                Log.e("Shadowrocket", "Failed to read server profiles", e);
                return null;
            }
        });
    }
}
