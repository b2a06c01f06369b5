/*
 * Runs one subscription's background-work job when called as a Kotlin no-argument function. The
 * fields set at construction choose the subscription and whether its periodic work is rescheduled
 * through SubscriptionUpdateScheduler or cancelled through RemoteWorkManager. Settings are read
 * when invoke runs, not when the object is built.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.multiprocess.RemoteWorkManager;

import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The per-subscription jobs of SubscriptionUpdateScheduler. Kind 0 (syncOne) schedules the
 * subscription's work again from its stored settings, updating work already there; kind 1
 * (cancelOne) cancels it.
 */
public final class SubscriptionWorkAction implements Function0 {
    public final Context context;
    public final String subId;
    public final int kind;

    public SubscriptionWorkAction(Context context, String subId, int kind) {
        this.context = context;
        this.subId = subId;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            boolean globalAutoUpdate = AppConfigHandler.settingsStorage().decodeBool("pref_auto_update_subscription", false);
            SubscriptionItem item = AppConfigHandler.getSubscription(subId);
            // All four must hold, so a deleted subscription (null item) still schedules with
            // false; for example, global auto-update on but the item's auto-update off gives
            // false.
            boolean enabled = globalAutoUpdate && item != null && item.isEnabled() && item.isAutoUpdate();
            SubscriptionUpdateScheduler.schedule(context, subId, enabled, ExistingPeriodicWorkPolicy.UPDATE);
        } else {
            // Any kind other than 0 lands here, not only 1.
            RemoteWorkManager.getInstance(context).cancelUniqueWork(SubscriptionUpdateScheduler.uniqueWorkName(subId));
        }
        return Unit.INSTANCE;
    }
}
