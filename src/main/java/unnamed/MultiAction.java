/*
 * Bundles three zero-argument actions chosen by kind, each using the stored target and flag. Kind
 * 0 sets an AdManager's enabled state and pauses or resumes its ad slots. Kind 1 applies a consent
 * decision to an AdManager and the ad SDK. Any other kind reschedules subscription update work for
 * a Context. Every branch returns Unit, so the object fits wherever a Kotlin Function0 is
 * expected.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.multiprocess.RemoteWorkManager;

import com.evvirio.adx.ApexAdx;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

import com.google.common.util.concurrent.ListenableFuture;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class MultiAction implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Object target;

    /**
     * The target's type must match kind: AdManager for 0 and 1, Context otherwise, or the cast in
     * invoke throws ClassCastException.
     */
    public MultiAction(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int size;
        int i = this.kind;
        boolean z = this.flag;
        Object obj = this.target;
        switch (i) {
            case 0:
                AdManager adManager = (AdManager) obj;
                adManager.enabled = z;
                LinkedHashSet linkedHashSet = adManager.ads;
                if (!z) {
                    AdShowSession adShowSession = adManager.currentAd;
                    if (adShowSession != null) {
                        adShowSession.finishIfTimedOut();
                    }
                    // Looping over a toList copy keeps the iteration intact even if a slot's
                    // callback changes the live ads set.
                    for (Object adSlot : CollectionsKt.toList(linkedHashSet)) {
                        ((AdSlot) adSlot).onPaused();
                    }
                } else {
                    for (Object adSlot2 : CollectionsKt.toList(linkedHashSet)) {
                        ((AdSlot) adSlot2).onResumed();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                AdManager adManager2 = (AdManager) obj;
                // A destroyed manager ignores the call entirely; otherwise consentGiven and
                // configLoaded both take the flag.
                if (!adManager2.destroyed) {
                    adManager2.consentGiven = z;
                    adManager2.configLoaded = z;
                    if (z) {
                        SharedPreferences sharedPreferences = ((FrequencyLimiter) adManager2.frequencyLazy.getValue()).prefs;
                        // The static initialized flag makes this launch bookkeeping run at most
                        // once per process, however often consent is granted.
                        if (!FrequencyLimiter.initialized) {
                            FrequencyLimiter.initialized = true;
                            long currentTimeMillis = System.currentTimeMillis();
                            long j = sharedPreferences.getLong("first_launch", 0L);
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            // A stored first launch of 0 or below, or one later than now, is
                            // replaced by the current time; for example a missing value (default
                            // 0) becomes currentTimeMillis, while a valid past value is kept.
                            if (j <= 0 || j > currentTimeMillis) {
                                j = currentTimeMillis;
                            }
                            // launch_count goes up by one from a default of 0, and apply writes
                            // the edit asynchronously.
                            edit.putLong("first_launch", j).putLong("launch_count", sharedPreferences.getLong("launch_count", 0L) + 1).apply();
                        }
                    } else {
                        AdShowSession adShowSession2 = adManager2.currentAd;
                        if (adShowSession2 != null) {
                            adShowSession2.finishIfTimedOut();
                        }
                        adManager2.refreshAds();
                    }
                    DefaultLogger defaultLogger = AdManager.defaultLogger;
                    synchronized (defaultLogger.lock) {
                        // size serves as a flag: it is 1 only when the logger has an initialized
                        // app id, and it is read under the logger's lock.
                        size = defaultLogger.initializedAppId == null ? 0 : 1;
                    }
                    if (size != 0) {
                        try {
                            // The SDK is told only after it is initialized, and any throwable from
                            // it is swallowed so consent handling still completes.
                            ApexAdx.getInstance().setPersonalizedAdvertisingEnabled(adManager2.configLoaded);
                        } catch (Throwable unused) {
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                Context context = (Context) obj;
                boolean z2 = z;
                RemoteWorkManager workManager = RemoteWorkManager.getInstance(context);
                // The unique work named subscription_updater is cancelled on every call, before
                // either branch below.
                workManager.cancelUniqueWork("subscription_updater");
                if (AppConfigHandler.settingsStorage().decodeBool("subscription_updater_orphan_work_cleanup_v1", false)) {
                    // Once the cleanup flag is stored, the flag chooses REPLACE to restart
                    // existing periodic work or KEEP to leave it as scheduled.
                    SubscriptionUpdateScheduler.scheduleAll(context, z2 ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP);
                } else if (SubscriptionUpdateScheduler.running.compareAndSet(false, true)) {
                    ListenableFuture<Void> future = workManager.cancelAllWork();
                    PendingWorkTask task = new PendingWorkTask(15, future, context);
                    ExecutorService executorService = SubscriptionUpdateScheduler.updateExecutor;
                    future.addListener(task, executorService);
                }
                return Unit.INSTANCE;
        }
    }
}
