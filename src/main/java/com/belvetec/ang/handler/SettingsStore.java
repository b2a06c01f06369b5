package com.belvetec.ang.handler;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.tencent.mmkv.MMKV;

/** Settings and editor loads, under the names the screens use; the stores are AppConfigHandler's. */
public final class SettingsStore {
    public static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static MMKV settingsStorage() {
        return AppConfigHandler.settingsStorage();
    }

    public static boolean putString(String key, String value) {
        return AppConfigHandler.storeString(key, value);
    }

    /** The profile of a server list line. */
    public static ProfileItem loadServer(String guid) {
        return AppConfigHandler.getProfile(guid);
    }

    /** The profile an editor opens. */
    public static ProfileItem loadProfile(String guid) {
        return AppConfigHandler.getProfile(guid);
    }

    /** The subscription an editor opens. */
    public static SubscriptionItem loadSubscription(String subscriptionId) {
        return AppConfigHandler.getSubscription(subscriptionId);
    }
}
