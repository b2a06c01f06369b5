/*
 * Stamps a stored subscription with the current time in milliseconds as its last update, then
 * saves it back under the same id.
 */
package unnamed;

import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;

/** Marks a subscription as updated now (its last-updated time). */
public final class SubscriptionUpdateMarker {
    private SubscriptionUpdateMarker() {
    }

    public static void markUpdated(String subscriptionId) {
        SubscriptionItem item = AppConfigHandler.getSubscription(subscriptionId);
        // An id with no stored subscription is skipped, so nothing is saved.
        if (item != null) {
            item.lastUpdated = System.currentTimeMillis();
            AppConfigHandler.saveSubscription(subscriptionId, item);
        }
    }
}
