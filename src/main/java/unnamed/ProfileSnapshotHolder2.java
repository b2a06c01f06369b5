package unnamed;

import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;

/** Marks a subscription as updated now (its last-updated time). */
public final class ProfileSnapshotHolder2 {
    private ProfileSnapshotHolder2() {
    }

    public static void markUpdated(String subscriptionId) {
        SubscriptionItem item = AppConfigHandler.getSubscription(subscriptionId);
        if (item != null) {
            item.lastUpdated = System.currentTimeMillis();
            AppConfigHandler.saveSubscription(subscriptionId, item);
        }
    }
}
