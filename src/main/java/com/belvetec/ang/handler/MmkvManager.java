package com.belvetec.ang.handler;

import android.util.Log;

import com.belvetec.ang.dto.ProfileItem;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage calls of the durable save and restore paths, under the names those paths use. The
 * stores are AppConfigHandler's.
 */
public final class MmkvManager {
    public static final MmkvManager INSTANCE = new MmkvManager();

    private static final Gson gson = new Gson();
    /**
     * Set on a thread while it writes a batch that syncs once at its end; single writes made
     * meanwhile leave their sync to the batch.
     */
    public static final ThreadLocal<Object> replacementBatch = new ThreadLocal<>();

    private MmkvManager() {
    }

    public static MMKV mainStorage() { return AppConfigHandler.mainStorage(); }
    /** The profile store, by guid. */
    public static MMKV serverStorage() { return AppConfigHandler.getKv(); }
    public static MMKV serverRawStorage() { return AppConfigHandler.rawStore(); }
    public static MMKV subscriptionAffiliationStorage() { return AppConfigHandler.affiliationStorage(); }
    public static MMKV subscriptionAreaStorage() { return AppConfigHandler.areaStorage(); }
    public static MMKV subStorage() { return AppConfigHandler.subscriptionStorage(); }
    public static MMKV settingsStorage() { return AppConfigHandler.settingsStorage(); }

    public static String getSelectedServer() { return AppConfigHandler.getSelectedServer(); }
    public static ArrayList<String> decodeServerList() { return AppConfigHandler.getServerList(); }
    public static ArrayList<String> decodeSubsList() { return AppConfigHandler.subscriptionOrder(); }
    public static boolean encodeSubsList(List<String> subIds) { return AppConfigHandler.saveSubscriptionOrder(subIds); }
    public static boolean encodeSetting(String key, String value) { return AppConfigHandler.storeString(key, value); }
    public static boolean ensureStorageReady(boolean sync) { return AppConfigHandler.isStorageReady(sync); }

    /** True when no replacement journal is left unrecovered: each one stored is of a replacement this process runs. */
    public static boolean recoverReplacementJournals() {
        String[] keys = AppConfigHandler.journalStore().allKeys();
        return keys == null || AppConfigHandler.runningJournals.containsAll(java.util.Arrays.asList(keys));
    }

    /** Clears a pending deletion mark of guid before it is saved again. */
    public static void prepareServerSave(String guid) {
        AppConfigHandler.deletionIntentStorage().remove(guid);
    }

    /** Throws IllegalStateException with message unless written holds. */
    public static void requireWrite(String message, boolean written) {
        AppConfigHandler.requireState(message, written);
    }

    public static void syncStorages() {
        AppConfigHandler.syncAll();
    }

    /** Throws unless guid's stored profile reads back as json. */
    public static void verifyServerProfile(String guid, String json) {
        requireWrite("Server profile read-back failed: " + guid, json.equals(serverStorage().decodeString(guid)));
    }

    /** Puts value back under key (removing key when value is null); true when that held. */
    public static Boolean restoreValue(MMKV store, String key, String value) {
        try {
            if (value == null) {
                store.remove(key);
                return !store.containsKey(key);
            }
            return store.encode(key, value);
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs which of the rollback writes failed. */
    public static void reportRollback(String what, List results) {
        for (int i = 0; i < results.size(); i++) {
            if (!Boolean.TRUE.equals(results.get(i))) {
                Log.e("MmkvManager", "Rollback write " + i + " failed after " + what);
            }
        }
    }

    /** Writes profile back under guid and, when listed, puts guid back into the server list. */
    public static void restoreServer(ProfileItem profile, String guid, boolean listed) {
        requireWrite("Failed to restore server profile: " + guid, serverStorage().encode(guid, gson.toJson(profile)));
        if (listed) {
            ArrayList<String> list = decodeServerList();
            if (!list.contains(guid)) {
                list.add(guid);
                requireWrite("Failed to restore server list entry: " + guid,
                        mainStorage().encode("ANG_CONFIGS", gson.toJson(list)));
            }
        }
    }

    public static void restoreServerRaw(String guid, String raw) {
        requireWrite("Failed to restore raw server config: " + guid, serverRawStorage().encode(guid, raw));
    }
}
