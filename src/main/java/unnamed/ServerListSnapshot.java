package unnamed;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;

import java.util.Map;

/** The server profiles and subscriptions as read at one moment, by guid and by subscription id. */
public final class ServerListSnapshot {
    public final Map<String, ProfileItem> profiles;
    public final Map<String, SubscriptionItem> subscriptions;

    public ServerListSnapshot(Map<String, ProfileItem> profiles, Map<String, SubscriptionItem> subscriptions) {
        this.profiles = profiles;
        this.subscriptions = subscriptions;
    }

    public ProfileItem getProfile(String guid) {
        return profiles.get(guid);
    }

    public Map<String, SubscriptionItem> getSubscriptions() {
        return subscriptions;
    }
}
