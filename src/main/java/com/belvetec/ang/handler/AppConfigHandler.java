package com.belvetec.ang.handler;

import com.belvetec.ang.dto.AssetUrlItem;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.ServerAffiliationInfo;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.dto.WebDavConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.Pair;
import unnamed.ClickCallback;
import unnamed.ProfileCache;
import unnamed.SubscriptionOperation;
import unnamed.SupplierTask;
import unnamed.SwitchTask;
import unnamed.TaskDispatcher;
import unnamed.ValueSupplier;

/**
 * The app's storage on MMKV: server list and selection, server profiles with their raw,
 * affiliation and area entries, subscriptions, routing rulesets, user assets, settings and the
 * VPN start/stop bookkeeping. Values are JSON (Gson) where they are objects.
 *
 * Stores: MAIN (server list "ANG_CONFIGS", "SELECTED_SERVER", subscription order "SUB_IDS"),
 * PROFILE_FULL_CONFIG (guid to profile), SERVER_RAW, SERVER_AFF, SERVER_AREA (by guid), SUB
 * (subscription id to subscription), ASSET, SETTING, PROFILE_PROTECTED_CONFIG,
 * SUBSCRIPTION_REPLACEMENT_JOURNAL, SUBSCRIPTION_REPLACEMENT_QUARANTINE and
 * SERVER_DELETION_INTENT.
 *
 * Every member is static; INSTANCE and its monitor serve callers that lock on the handler.
 */
public final class AppConfigHandler {
    public static final AppConfigHandler INSTANCE = new AppConfigHandler();
    /** The handler itself: callers reach the start-outcome reader through this name. */
    public static final AppConfigHandler mmkvManager = INSTANCE;
    /** Held by callers around read-modify-write sequences on the settings store. */
    public static final Object LOCK = new Object();

    private static final String KEY_SERVER_LIST = "ANG_CONFIGS";
    private static final String KEY_SELECTED_SERVER = "SELECTED_SERVER";
    private static final String KEY_SUB_IDS = "SUB_IDS";
    private static final String KEY_ROUTING_RULESET = "pref_routing_ruleset";
    private static final String KEY_WEBDAV_CONFIG = "pref_webdav_config";
    private static final String KEY_OPERATION_SEQUENCE = "vpn_operation_sequence";
    private static final String KEY_LATEST_START_SEQUENCE = "vpn_latest_start_sequence";
    private static final String KEY_LATEST_CONFIRMED_STOP_SEQUENCE = "vpn_latest_confirmed_stop_sequence";
    private static final String KEY_STOP_REQUEST_COUNT = "vpn_stop_request_count";
    private static final String KEY_PUBLIC_SERVICE_CONSENT = "rocket_public_service_consent";

    private static final Gson gson = new Gson();

    private static final Lazy<MMKV> mainStorage = store(new ValueSupplier(0));
    private static final Lazy<MMKV> profileFullStorage = store(new ValueSupplier(7));
    private static final Lazy<MMKV> profileProtectedStorage = store(new ValueSupplier(9));
    private static final Lazy<MMKV> serverRawStorage = store(new ValueSupplier(10));
    private static final Lazy<MMKV> serverAffStorage = store(new ValueSupplier(11));
    private static final Lazy<MMKV> serverAreaStorage = store(new ValueSupplier(12));
    private static final Lazy<MMKV> subStorage = store(new ValueSupplier(13));
    private static final Lazy<MMKV> settingsStorage = store(new SupplierTask(27));
    private static final Lazy<MMKV> journalStorage = store(new SupplierTask(28));
    private static final Lazy<MMKV> deletionIntentStorage = store(new ValueSupplier(5));
    /** The user asset store. */
    public static final Lazy<MMKV> assetStorage = store(new SupplierTask(26));
    /** The subscriptions whose replacement journal this process wrote. */
    public static final Set<String> runningJournals = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Subscriptions set aside during a replacement. */
    public static final Lazy<MMKV> replacementStore = store(new ValueSupplier(3));

    private AppConfigHandler() {
    }

    /** The store supplier opens, looked up on each use, so a store opened anew (MMKV.initialize) is the one used. */
    private static Lazy<MMKV> store(ClickCallback supplier) {
        return new Lazy<MMKV>() {
            @Override
            public MMKV getValue() {
                return (MMKV) supplier.get();
            }

            @Override
            public boolean isInitialized() {
                return true;
            }
        };
    }

    // ---- stores -------------------------------------------------------------------------------

    public static MMKV mainStorage() { return mainStorage.getValue(); }
    public static MMKV protectedProfileStorage() { return profileProtectedStorage.getValue(); }
    public static MMKV rawStore() { return serverRawStorage.getValue(); }
    public static MMKV affiliationStorage() { return serverAffStorage.getValue(); }
    public static MMKV areaStorage() { return serverAreaStorage.getValue(); }
    public static MMKV subscriptionStorage() { return subStorage.getValue(); }
    public static MMKV journalStore() { return journalStorage.getValue(); }
    public static MMKV deletionIntentStorage() { return deletionIntentStorage.getValue(); }

    /** The settings store (preferences and the VPN bookkeeping). */
    public static MMKV settingsStorage() { return settingsStorage.getValue(); }
    /** The profile store, by guid. */
    public static MMKV getKv() { return profileFullStorage.getValue(); }

    /** Syncs every store a subscription replacement writes. */
    public static void syncAll() {
        mainStorage().sync();
        getKv().sync();
        rawStore().sync();
        affiliationStorage().sync();
        areaStorage().sync();
        subscriptionStorage().sync();
        journalStore().sync();
        settingsStorage().sync();
    }

    /** Throws IllegalStateException with message unless condition holds. */
    public static void requireState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    // ---- settings values ----------------------------------------------------------------------

    /** Stores value under key in the settings store; true when the write succeeded. */
    public static boolean storeString(String key, String value) { return settingsStorage().encode(key, value); }
    /** Stores value under key in the settings store (the VPN sequences); true when the write succeeded. */
    public static boolean storeLong(long value, String key) { return settingsStorage().encode(key, value); }

    public static void removeKey(String key) {
        settingsStorage().remove(key);
    }

    /** True when the settings store holds key (a stop outcome among others). */
    public static boolean contains(String key) {
        return settingsStorage().containsKey(key);
    }

    /** True when key holds exactly value. */
    public static boolean isStored(String key, String value) {
        return value.equals(settingsStorage().decodeString(key));
    }

    /** Stores value under key; true when the write succeeded (the start and stop bookkeeping chains these writes). */
    public static boolean isStoredValue(String key, String value) { return settingsStorage().encode(key, value); }
    public static boolean hasStoredValue(String key, String value) { return settingsStorage().encode(key, value); }
    public static boolean isFlagSet(String key, String value) { return isStored(key, value); }

    /** Removes key only while it still holds value. */
    public static void removeIfEquals(String key, String value) {
        synchronized (LOCK) {
            if (isStored(key, value)) {
                settingsStorage().remove(key);
            }
        }
    }

    /** Every string setting whose key starts with prefix, by key. */
    public Map<String, String> decodeStringsWithPrefix(String prefix) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        String[] keys = settingsStorage().allKeys();
        if (keys != null) {
            for (String key : keys) {
                if (key.startsWith(prefix)) {
                    String value = settingsStorage().decodeString(key);
                    if (value != null) {
                        values.put(key, value);
                    }
                }
            }
        }
        return values;
    }

    // ---- VPN sequences ------------------------------------------------------------------------

    /** The next operation sequence, above every sequence stored so far; stored before it is returned. */
    public static long nextOperationSequence() {
        synchronized (LOCK) {
            MMKV store = settingsStorage();
            long latest = Math.max(store.decodeLong(KEY_OPERATION_SEQUENCE, 0L),
                    Math.max(store.decodeLong(KEY_LATEST_START_SEQUENCE, 0L),
                            store.decodeLong(KEY_LATEST_CONFIRMED_STOP_SEQUENCE, 0L)));
            long next = latest + 1;
            if (!store.encode(KEY_OPERATION_SEQUENCE, next)) {
                throw new IllegalStateException("Failed to store VPN operation sequence");
            }
            return next;
        }
    }

    /** A new operation sequence, or null when it cannot be stored. The arguments are not used. */
    public static Long allocateSequence(Object expected, Object observer) {
        try {
            return nextOperationSequence();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static void incrementStopRequestCount() {
        synchronized (LOCK) {
            MMKV store = settingsStorage();
            store.encode(KEY_STOP_REQUEST_COUNT, store.decodeLong(KEY_STOP_REQUEST_COUNT, 0L) + 1);
        }
    }

    // ---- server list and selection ------------------------------------------------------------

    private static ArrayList<String> decodeList(MMKV store, String key) {
        String json = store.decodeString(key);
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<String> list = gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    /** The guids of the server list, in order. */
    public static ArrayList<String> getServerList() { return decodeList(mainStorage(), KEY_SERVER_LIST); }

    private static boolean encodeServerList(List<String> list) {
        return mainStorage().encode(KEY_SERVER_LIST, gson.toJson(list));
    }

    /** Stores servers as the server list order. */
    public static void applyServers(List<String> servers) {
        encodeServerList(servers);
    }

    /** True when duplicate guids are to be removed from the server list: whenever it has any. */
    public static boolean shouldDeduplicateConfigs() {
        ArrayList<String> list = getServerList();
        return new java.util.HashSet<>(list).size() != list.size();
    }

    /** The guid of the selected server, or null when none is selected. */
    public static String getSelectedServer() { return mainStorage().decodeString(KEY_SELECTED_SERVER); }

    public static boolean setSelectedServer(String guid) {
        return mainStorage().encode(KEY_SELECTED_SERVER, guid);
    }

    public static void flushSelection() {
        mainStorage().sync();
    }

    /** Selects guid when SubscriptionOperation 4 finds it selectable; SubscriptionOperation 5 selects it. */
    public static boolean activateServer(String guid) {
        if (!(Boolean) ProfileCache.runLocked(new SubscriptionOperation(guid, 4))) {
            return false;
        }
        ProfileCache.runLocked(new SubscriptionOperation(guid, 5));
        return true;
    }

    // ---- profiles -----------------------------------------------------------------------------

    /** The stored profile of guid (its guid filled in when missing), or null when there is none. */
    public static ProfileItem getProfile(String guid) {
        if (guid == null || guid.trim().isEmpty()) {
            return null;
        }
        String json = getKv().decodeString(guid);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        ProfileItem profile = gson.fromJson(json, ProfileItem.class);
        if (profile != null && profile.guid == null) {
            profile.guid = guid;
        }
        return profile;
    }

    public static String getProfileJson(String guid) {
        return getKv().decodeString(guid);
    }

    public static boolean saveProfile(String guid, String json) {
        return getKv().encode(guid, json);
    }

    /** The raw (custom) config stored for guid. */
    public static String readRawConfig(String guid) {
        return rawStore().decodeString(guid);
    }

    /** True when guid has a readable profile. */
    public static boolean isValidProfile(String guid) {
        return getProfile(guid) != null;
    }

    /** True when guid is not marked for deletion. */
    public static boolean isSelectableProfile(String guid) {
        return !deletionIntentStorage().containsKey(guid);
    }

    /** Every guid that has a stored profile. */
    public static List<String> allProfileIds() {
        String[] keys = getKv().allKeys();
        return keys != null ? new ArrayList<>(Arrays.asList(keys)) : new ArrayList<>();
    }

    /** The profile store seen as a map from guid to profile JSON. */
    public static Map<String, String> getProfileMap() {
        return new AbstractMap<String, String>() {
            @Override
            public boolean containsKey(Object key) {
                return key instanceof String && getKv().containsKey((String) key);
            }

            @Override
            public String get(Object key) {
                return key instanceof String ? getKv().decodeString((String) key) : null;
            }

            @Override
            public String remove(Object key) {
                String old = get(key);
                if (key instanceof String) {
                    getKv().remove((String) key);
                }
                return old;
            }

            @Override
            public Set<Entry<String, String>> entrySet() {
                return new AbstractSet<Entry<String, String>>() {
                    @Override
                    public Iterator<Entry<String, String>> iterator() {
                        ArrayList<Entry<String, String>> entries = new ArrayList<>();
                        for (String guid : allProfileIds()) {
                            entries.add(new SimpleImmutableEntry<>(guid, getKv().decodeString(guid)));
                        }
                        return entries.iterator();
                    }

                    @Override
                    public int size() {
                        return allProfileIds().size();
                    }
                };
            }
        };
    }

    /** Saves profile under guid (a new guid when blank) through SwitchTask 18; the guid, or "" when not saved. */
    public static String saveServer(ProfileItem profile, String guid) {
        return (String) ProfileCache.runLocked(new SwitchTask(18, guid, profile));
    }

    /** Removes the profiles with their raw, affiliation and area entries, list entries and selection. */
    public static void removeProfiles(Collection<String> guids) {
        ArrayList<String> list = getServerList();
        for (String guid : guids) {
            getKv().remove(guid);
            rawStore().remove(guid);
            affiliationStorage().remove(guid);
            areaStorage().remove(guid);
            list.removeIf(guid::equals);
        }
        encodeServerList(list);
        if (guids.contains(getSelectedServer())) {
            mainStorage().remove(KEY_SELECTED_SERVER);
        }
    }

    /** Throws unless no profile of guids is stored any more. */
    public static void requireRemoved(Collection<String> guids, String message) {
        for (String guid : guids) {
            requireState(message, !getKv().containsKey(guid));
        }
    }

    /** Removes every server of the subscription and checks that none is left (SubscriptionOperation kind 6). */
    public static void removeSubscriptionServers(String subscriptionId) {
        ProfileCache.runLocked(new SubscriptionOperation(subscriptionId, 6));
    }

    /** Moves the legacy protected profiles out: the protected store is cleared. */
    public static void finishProfileMigration() {
        protectedProfileStorage().clearAll();
        protectedProfileStorage().sync();
    }

    // ---- server affiliation -------------------------------------------------------------------

    /** The affiliation info stored for guid, or null when there is none. */
    public static ServerAffiliationInfo getServerAffiliationInfo(String guid) {
        if (guid == null || guid.trim().isEmpty()) {
            return null;
        }
        String json = affiliationStorage().decodeString(guid);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, ServerAffiliationInfo.class);
    }

    // ---- subscriptions ------------------------------------------------------------------------

    public static ArrayList<String> subscriptionOrder() { return decodeList(mainStorage(), KEY_SUB_IDS); }

    public static boolean saveSubscriptionOrder(List<String> order) {
        return mainStorage().encode(KEY_SUB_IDS, gson.toJson(order));
    }

    /** The stored subscription of subscriptionId, or null when there is none (SubscriptionOperation 3). */
    public static SubscriptionItem getSubscription(String subscriptionId) {
        return (SubscriptionItem) ProfileCache.runLocked(new SubscriptionOperation(subscriptionId, 3));
    }

    /**
     * Every stored subscription as (id, item), in the stored order and then any missing from it
     * (ValueSupplier 2); null while a server deletion is pending.
     */
    public static List<Pair<String, SubscriptionItem>> decodeSubscriptions() {
        return (List<Pair<String, SubscriptionItem>>) ProfileCache.runLocked(new ValueSupplier(2));
    }

    /** Stores item under subscriptionId (a new id when blank) and lists it through SwitchTask 20; the id, or "" on failure. */
    public static String saveSubscription(String subscriptionId, SubscriptionItem item) {
        return (String) ProfileCache.runLocked(new SwitchTask(20, subscriptionId, item));
    }

    /** Removes the subscription with its servers. */
    public static MmkvManager$SubscriptionRemovalResult removeSubscription(String subscriptionId) {
        if (subscriptionId == null || subscriptionId.trim().isEmpty()) {
            return new MmkvManager$SubscriptionRemovalResult(false);
        }
        removeSubscriptionServers(subscriptionId);
        subscriptionStorage().remove(subscriptionId);
        ArrayList<String> order = subscriptionOrder();
        order.remove(subscriptionId);
        boolean saved = saveSubscriptionOrder(order);
        return new MmkvManager$SubscriptionRemovalResult(saved && !subscriptionStorage().containsKey(subscriptionId));
    }

    /** Commits a replacement: its quarantine entry and journal are cleared (SubscriptionOperation kind 2). */
    public static void clearReplacementJournal(String subscriptionId) {
        ProfileCache.runLocked(new SubscriptionOperation(subscriptionId, 2));
    }

    /**
     * Restores the subscription's servers from the snapshot (the replacement's rollback,
     * "restoreServersViaSubid"; TaskDispatcher kind 10).
     */
    public static void saveSnapshot(MmkvManager$SubscriptionServersSnapshot snapshot) {
        ProfileCache.runLocked(new TaskDispatcher(10, snapshot));
    }

    /** Stores the snapshot as the subscription's replacement journal. */
    public static void writeJournal(MmkvManager$SubscriptionServersSnapshot snapshot) {
        runningJournals.add(snapshot.getSubscriptionId());
        requireState("Failed to encode subscription replacement journal: " + snapshot.getSubscriptionId(),
                journalStore().encode(snapshot.getSubscriptionId(), gson.toJson(snapshot)));
        journalStore().sync();
    }

    /** True when no replacement journal of the subscription is left to recover. */
    public static boolean isRecoveryComplete(AppConfigHandler handler, String subscriptionId, int mask) {
        return !journalStore().containsKey(subscriptionId);
    }

    /** True when no server deletion is pending. */
    public static boolean checkNoPendingDeletion(boolean sync) {
        String[] keys = deletionIntentStorage().allKeys();
        return keys == null || keys.length == 0;
    }

    /** The server list may be reordered while no deletion is pending. */
    public static boolean canReorder() {
        return checkNoPendingDeletion(true);
    }

    /** True once the stores open; opening them is what this checks. */
    public static boolean isStorageReady(boolean sync) {
        return mainStorage() != null && subscriptionStorage() != null;
    }

    /** Subscription replacement is on while storage is ready. */
    public static boolean isFeatureEnabled() {
        return isStorageReady(true);
    }

    // ---- public service settings --------------------------------------------------------------

    public static boolean isPublicSettingsEnabled() {
        return settingsStorage().decodeBool(KEY_PUBLIC_SERVICE_CONSENT, false);
    }

    public static boolean refreshPublicSettings(Object continuation) {
        return isPublicSettingsEnabled();
    }

    public static boolean startPublicSettingsHeartbeat(AppConfigHandler handler, Object continuation, int mask) {
        return isPublicSettingsEnabled();
    }

    // ---- routing rulesets ---------------------------------------------------------------------

    /** The stored routing rulesets, or null when none are stored. */
    public static ArrayList<RulesetItem> loadRoutingRulesets() {
        String json = settingsStorage().decodeString(KEY_ROUTING_RULESET);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        RulesetItem[] items = gson.fromJson(json, RulesetItem[].class);
        return items != null ? new ArrayList<>(Arrays.asList(items)) : null;
    }

    /** Stores the routing rulesets; a null list stores nothing. */
    public static void saveRoutingRulesets(List<RulesetItem> rulesets) {
        if (rulesets == null) {
            return;
        }
        settingsStorage().encode(KEY_ROUTING_RULESET, gson.toJson(rulesets));
    }

    // ---- user assets --------------------------------------------------------------------------

    /** Every user asset as (key, item), oldest first. */
    public static List<Pair<String, AssetUrlItem>> getAssets() {
        ArrayList<Pair<String, AssetUrlItem>> assets = new ArrayList<>();
        String[] keys = assetStorage.getValue().allKeys();
        if (keys != null) {
            for (String key : keys) {
                AssetUrlItem item = getAssetUrl(key);
                if (item != null) {
                    assets.add(new Pair<>(key, item));
                }
            }
        }
        assets.sort((a, b) -> Long.compare(a.getSecond().addedTime, b.getSecond().addedTime));
        return assets;
    }

    public static AssetUrlItem getAssetUrl(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String json = assetStorage.getValue().decodeString(key);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, AssetUrlItem.class);
    }

    public static void saveAsset(String key, AssetUrlItem item) {
        String id = key == null || key.trim().isEmpty() ? UUID.randomUUID().toString().replace("-", "") : key;
        assetStorage.getValue().encode(id, gson.toJson(item));
    }

    // ---- WebDAV -------------------------------------------------------------------------------

    public static WebDavConfig getWebDavConfig() {
        String json = settingsStorage().decodeString(KEY_WEBDAV_CONFIG);
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, WebDavConfig.class);
    }

    /** Stores a server's last real-ping delay (-1 for a failed test), for the speed test. */
    public static void encodeServerTestDelayMillis(String guid, long testDelayMillis) {
        if (guid == null || guid.trim().isEmpty()) {
            return;
        }
        ServerAffiliationInfo info = getServerAffiliationInfo(guid);
        if (info == null) {
            info = new ServerAffiliationInfo();
        }
        info.testDelayMillis = testDelayMillis;
        affiliationStorage().encode(guid, gson.toJson(info));
    }

    public static void saveWebDavConfig(WebDavConfig config) {
        settingsStorage().encode(KEY_WEBDAV_CONFIG, gson.toJson(config));
    }
}
