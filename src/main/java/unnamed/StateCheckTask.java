/*
 * Answers a Boolean check through ClickCallback.get, using two long snapshots taken at
 * construction. Kinds 0 and 1 run identical logic: they report whether a VpnController's
 * transaction generation and the session manager's stop-request count are both unchanged. Every
 * other kind treats the owner as a subscription id and makes sure the stored subscription at the
 * snapshot revision carries a request sequence, writing one if needed.
 */
package unnamed;

import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;

public final class StateCheckTask implements ClickCallback {
    public final int kind;
    public final Object owner;
    public final long sequence;
    public final long stamp;

    public StateCheckTask(Object owner, long generation, long stopCount, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.sequence = generation;
        this.stamp = stopCount;
    }

    @Override // unnamed.ClickCallback
    public final Object get() {
        int i = kind;
        Object obj = owner;
        switch (i) {
            case 0:
                VpnController vpnController = (VpnController) obj;
                boolean genMatches = vpnController.getTransactionGeneration() == sequence;
                boolean countMatches = false;
                // The stop count is read only when the generation matches; for example, with a
                // snapshot of 5 and a current generation of 6, the answer is false whatever the
                // count.
                if (genMatches) {
                    VpnSessionManager.INSTANCE.getClass();
                    countMatches = VpnSessionManager.getStopRequestCount() == stamp;
                }
                return Boolean.valueOf(genMatches && countMatches);
                
            case 1:
                VpnController subController = (VpnController) obj;
                boolean subGenMatches = subController.getTransactionGeneration() == sequence;
                boolean subCountMatches = false;
                if (subGenMatches) {
                    VpnSessionManager.INSTANCE.getClass();
                    subCountMatches = VpnSessionManager.getStopRequestCount() == stamp;
                }
                return Boolean.valueOf(subGenMatches && subCountMatches);
                
            default:
                String subId = (String) obj;
                long expectedReq = sequence;
                long oldVersion = stamp;
                boolean matched = false;
                // A blank id or a non-positive sequence answers false without touching storage.
                if (!TextChecks.isBlank(subId) && expectedReq > 0) {
                    SubscriptionItem item = AppConfigHandler.getSubscription(subId);
                    // A missing subscription, or one whose revision changed since the snapshot,
                    // answers false.
                    if (item != null && item.getRevision() == oldVersion) {
                        // An item that already holds a positive request sequence counts as matched
                        // with no write.
                        if (item.getRequestSequence() > 0) {
                            matched = true;
                        } else {
                            // Otherwise a copy carrying expectedReq is saved, and success means
                            // saveSubscription returned a non-blank result.
                            item = SubscriptionItem.copyWith(item, null, null, false, false, expectedReq, null, null, null, null, false, null, 8127);
                            String updated = AppConfigHandler.saveSubscription(subId, item);
                            if (!TextChecks.isBlank(updated)) {
                                matched = true;
                            }
                        }
                    }
                }
                return Boolean.valueOf(matched);
        }
    }
}
