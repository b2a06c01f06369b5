/*
 * Each AdTask binds one AdManager to a fixed selector, and invoke runs the matching action against
 * that manager's shared fields (application, currentAd, ads, resumed, destroyed, consentGiven,
 * hostMonitor). The actions cover several jobs. They build a ConsentState from a cached policy and
 * make a FrequencyLimiter, each from its own preferences file. They add or remove the process
 * lifecycle observer and forward resume and pause to a snapshot of the ad slots. They end sessions
 * of one type and read the device boot count. Selector 0 builds a further AdTask with selector 5,
 * so the ConsentState can read the boot count later. Once selector 9 sets destroyed, selector 2 no
 * longer registers the observer and the default branch reports false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Iterator;
import java.util.Objects;

import androidx.lifecycle.ProcessLifecycleOwner;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AdTask implements Function0 {
    /**
     * Values 0 to 11 have their own branch in invoke, and any other value falls through to the
     * default branch.
     */
    public final int selector;
    public final AdManager adManager;

    public AdTask(AdManager adManager, int selector) {
        this.selector = selector;
        this.adManager = adManager;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        AdManager ctx = this.adManager;

        switch (selector) {
            case 0: {
                Object cachedConsentState;
                SharedPreferences sp = ctx.application.getSharedPreferences("rocket_ad_policy_cache", Context.MODE_PRIVATE);

                try {
                    // Only stored version 1 is read as a policy. A missing version key reads as 0
                    // and gives a null policy, as does any other version. Absent fields take the
                    // defaults shown, for example saved_elapsed -1 and boot -1.
                    Object policy = (sp.getInt("version", 0) == 1)
                            ? new AdPolicyCacheEntry(
                            sp.getLong("remaining_ms", 0L),
                            sp.getLong("saved_elapsed", -1L),
                            sp.getLong("saved_wall", 0L),
                            sp.getInt("boot", -1)
                    )
                            : null;
                    cachedConsentState = policy;
                } catch (Throwable e) {
                    cachedConsentState = new ErrorBox(e);
                }

                // An exception while reading the cache is boxed and then dropped here, so a failed
                // read behaves exactly like having no cached policy.
                if (cachedConsentState instanceof ErrorBox) cachedConsentState = null;
                AdPolicyCacheEntry policy = (AdPolicyCacheEntry) cachedConsentState;
                // The same SharedPreferences instance is handed to EventSink, and selector 5
                // supplies the boot count.
                return new ConsentState(
                        new AdTask(ctx, 5),
                        policy,
                        new EventSink(1, sp)
                );
            }

            case 1: {
                SharedPreferences sharedPreferences =
                        ctx.application.getSharedPreferences("apex_ad_frequency", Context.MODE_PRIVATE);

                // requireNonNull throws NullPointerException rather than passing a null
                // preferences object into the limiter.
                FrequencyLimiter frequencyLimiter = new FrequencyLimiter(Objects.requireNonNull(sharedPreferences));
                return frequencyLimiter;
            }
            case 2: {
                // The observer is not added after teardown, so it cannot be registered again once
                // selector 9 has removed it.
                if (!ctx.destroyed) {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(ctx.hostMonitor);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                // resumed is cleared before the session check, so selector 7 reports false
                // afterwards even when no session is finished. Only a VpnInterstitialAd whose
                // listener is CONNECTION gets finishIfTimedOut, and any other session is left
                // running.
                ctx.resumed = false;
                AdShowSession session = ctx.currentAd;
                if (session instanceof VpnInterstitialAd) {
                } else {
                    session = null;
                }
                VpnInterstitialAd vpnAd = (VpnInterstitialAd) session;
                if (vpnAd != null && vpnAd.listener == AdListener.CONNECTION) {
                } else {
                    vpnAd = null;
                }
                if (vpnAd != null) {
                    vpnAd.finishIfTimedOut();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // Same filter as selector 3 but for the LINE_TEST listener, and this branch leaves
                // resumed untouched.
                AdShowSession session = ctx.currentAd;
                if (session instanceof VpnInterstitialAd) {
                } else {
                    session = null;
                }
                VpnInterstitialAd vpnAd = (VpnInterstitialAd) session;
                if (vpnAd != null && vpnAd.listener == AdListener.LINE_TEST) {
                } else {
                    vpnAd = null;
                }
                if (vpnAd != null) {
                    vpnAd.finishIfTimedOut();
                }
                return Unit.INSTANCE;
            }
            case 5:
                Object globalInt;
                try {
                    // A missing setting yields -1 through the default, and any exception is also
                    // mapped to -1, so the boxed Integer returned is never null.
                    globalInt = Settings.Global.getInt(ctx.application.getContentResolver(), "boot_count", -1);
                } catch (Throwable e) {
                    globalInt = new ErrorBox(e);
                }
                return (Integer) (globalInt instanceof ErrorBox ? -1 : globalInt);
            case 6: {
                // Only a SplashAd session is finished, and it is ended through finish() without
                // the timeout check used by selectors 3 and 4.
                AdShowSession session = ctx.currentAd;
                if (session instanceof SplashAd) {
                } else {
                    session = null;
                }
                SplashAd splashAd = (SplashAd) session;
                if (splashAd != null) {
                    splashAd.finish();
                }
                return Unit.INSTANCE;
            }
            case 7:
                return ctx.resumed;
            case 8: {
                // The loop runs over a copy of ctx.ads, so a slot that adds to or removes from
                // ctx.ads inside onResumed does not disturb this iteration.
                Iterator it = CollectionsKt.toList(ctx.ads).iterator();
                while (it.hasNext()) {
                    ((AdSlot) it.next()).onResumed();
                }
                return Unit.INSTANCE;
            }
            case 9: {
                // Teardown runs only once, and repeat calls return at once. destroyed is set
                // first, then the current session is finished and ads are refreshed. adCallback is
                // then replaced and the lifecycle observer removed.
                if (!ctx.destroyed) {
                    ctx.destroyed = true;
                    AdShowSession session = ctx.currentAd;
                    if (session != null) {
                        session.finish();
                    }
                    ctx.refreshAds();
                    ctx.adCallback = new ResultMapper(2);
                    ProcessLifecycleOwner.get().getLifecycle().removeObserver(ctx.hostMonitor);
                }
                return Unit.INSTANCE;
            }
            case 10: {
                // requested is set even when consent is already ready. Only when isConsentReady is
                // false is the current session checked for timeout and the ads refreshed.
                ctx.getConsentState().requested = true;
                if (!ctx.isConsentReady()) {
                    AdShowSession session = ctx.currentAd;
                    if (session != null) {
                        session.finishIfTimedOut();
                    }
                    ctx.refreshAds();
                }
                return Unit.INSTANCE;
            }
            case 11: {
                // Iterates a copy of ctx.ads for the same reason as selector 8.
                Iterator it = CollectionsKt.toList(ctx.ads).iterator();
                while (it.hasNext()) {
                    ((AdSlot) it.next()).onPaused();
                }
                return Unit.INSTANCE;
            }
            default: {
                // True only while consent is given and the manager has not been torn down by
                // selector 9.
                return Boolean.valueOf(ctx.consentGiven && !ctx.destroyed);
            }
        }
    }
}
