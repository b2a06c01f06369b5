/*
 * Decides whether an ad placement may be shown and drives banner display for the app.
 * checkBlockReason walks a fixed chain of conditions (consent, lifecycle, config, current ad, the
 * shared tracker, placement settings, frequency) and returns the first reason string, or null when
 * all pass. tryConsumeRequest and showBanner both log that result through analytics before acting
 * on it. Live banner slots are kept in the ads set, which showBanner searches, prunes and extends.
 * Work meant for the UI goes through runOnMain, which runs inline on the main looper and otherwise
 * posts to mainHandler.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.belvetec.ang.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdManager {
    public static final AdRegistry registry = new AdRegistry();
    /**
     * Process-wide tracker shared by every manager; checkBlockReason asks it for a gate reason. It
     * is assigned in the static block below.
     */
    public static final ActiveAdTracker settings;
    public static final DefaultLogger defaultLogger = new DefaultLogger(ElapsedClock.INSTANCE);
    public final Application application;
    public ActivityObserver adCallback;
    public boolean enabled;
    /**
     * Non-null while an ad show is in progress. isAdShowing reads its state, and checkBlockReason
     * returns "ad_busy" whenever it is set.
     */
    public AdShowSession currentAd;
    /**
     * checkBlockReason requires its enabled flag and a non-blank appId, and isPreloadEnabled reads
     * unifiedPolicy from it.
     */
    public ApexConfig config;
    /**
     * Consulted only for the "welfare_rewarded_video" placement; null counts as not enabled.
     */
    public RewardPolicy welfareState;
    public boolean consentGiven;
    public boolean initialized;
    public boolean released;
    public final HostMonitor hostMonitor;
    public boolean destroyed;
    public boolean resumed;
    public boolean configLoaded;
    public boolean connectedAdPending;
    public final LazyHolder consentLazy;
    public final LazyHolder frequencyLazy;
    public final LazyHolder placementCache;
    /**
     * Insertion-ordered AdSlot set. showBanner searches it for reuse, destroys conflicting entries
     * and adds new slots. The welfare pruning treats its first entry as the oldest.
     */
    public final LinkedHashSet ads;
    public final LazyHolder slotCache;
    public final AdEventLogger analytics = new AdEventLogger(new ResultMapper(3));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        settings = new ActiveAdTracker();
    }

    /**
     * The lazy holders only get their suppliers here; consent state, frequency limiter and caches
     * are built on first getValue. The final step runs AdTask case 2 through runOnMain.
     */
    public AdManager(Application application, MainActivityCallback mainActivityCallback) {
        this.config = new ApexConfig(null, null, null, null, null, null, false, 0L, 1023);
        AdTask stateSupplier = new AdTask(this, 0);
        this.consentLazy = new LazyHolder(stateSupplier);
        this.enabled = true;
        this.ads = new LinkedHashSet();
        SupplierTask supplierTask = new SupplierTask(6);
        this.placementCache = new LazyHolder(supplierTask);
        SupplierTask supplierTask2 = new SupplierTask(6);
        this.slotCache = new LazyHolder(supplierTask2);
        AdTask stateSupplier2 = new AdTask(this, 1);
        this.frequencyLazy = new LazyHolder(stateSupplier2);
        this.hostMonitor = new HostMonitor(0, this);
        this.application = application;
        this.adCallback = mainActivityCallback;
        // From the main thread this runs before the constructor returns; from any other thread it
        // is posted to mainHandler and runs later.
        runOnMain(new AdTask(this, 2));
    }

    /**
     * Multiplies dp by display density and truncates toward zero; at density 2.75, 10 dp gives 27
     * px.
     */
    public static int dpToPx(AdManager adManager, int i) {
        return (int) (adManager.application.getResources().getDisplayMetrics().density * i);
    }

    /**
     * Requires that the activity is neither finishing nor destroyed, implements
     * SavedStateRegistryOwner and has a lifecycle at RESUMED or later. An activity without that
     * interface always yields false.
     */
    public static boolean isActivityResumed(Activity activity) {
        SavedStateRegistryOwner owner;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity instanceof SavedStateRegistryOwner) {
                owner = (SavedStateRegistryOwner) activity;
            } else {
                owner = null;
            }
            if (owner != null) {
                Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle != null) {
                    Lifecycle.State lifecycleState = lifecycle.getCurrentState();
                    if (lifecycleState != null && lifecycleState.compareTo(Lifecycle.State.RESUMED) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any Throwable from the supplier, errors included, is discarded, so the caller gets no signal
     * of failure.
     */
    public static void runSafely(AdManager adManager, Function0 supplier) {
        adManager.getClass();
        try {
            supplier.invoke();
        } catch (Throwable ignored) {
        }
    }

    /**
     * True only when a session exists, its state is not closed, and it is either showing or still
     * loading.
     */
    public final boolean isAdShowing() {
        AdShowSession adShowSession = this.currentAd;
        if (adShowSession == null) {
            return false;
        }
        AdState adState = adShowSession.state;
        if (!adState.closed && (adState.showing || adShowSession.loading)) {
            return true;
        }
        return false;
    }

    public final boolean isConsentReady() {
        if (getConsentState().blockReason() == null) {
            return true;
        }
        return false;
    }

    /**
     * Under the unified policy every placement may preload. Otherwise only the welfare rewarded
     * placement may, and only while its reward policy is enabled.
     */
    public final boolean isPreloadEnabled(String str) {
        if (!this.config.unifiedPolicy && !isWelfareRewardedReady(str)) {
            return false;
        }
        return true;
    }

    public final void refreshAds() {
        runOnMain(new AdTask(this, 11));
    }

    public final void notifySessionChanged() {
        refreshAds();
    }

    /** Runs the block as runOnMain does (the launch block's call form). */
    public final void execute(Function0 block) {
        runOnMain(block);
    }

    /** The overview carrying the ad-free policy failed: ads wait for the policy (AdTask case 10). */
    public final void cancelPending() {
        new AdTask(this, 10).invoke();
    }

    /**
     * Inline execution drops any Throwable, the same way runSafely does. Callers off the main
     * thread return at once and the block runs later through mainHandler.
     */
    public final void runOnMain(Function0 supplier) {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            try {
                supplier.invoke();
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
        MainThreadRunnable mainThreadRunnable = new MainThreadRunnable(this, supplier);
        this.mainHandler.post(mainThreadRunnable);
    }

    /**
     * Shows a banner in the container for a placement. An existing slot for that pair is
     * reattached; otherwise conflicting slots are cleared, the gate is checked, and a new slot
     * from the supplier is attached.
     */
    public final void showBanner(MainActivity mainActivity, FrameLayout frameLayout, String str, AdConfig adConfig, Function0 supplier) {
        LinkedHashSet linkedHashSet = this.ads;
        // Reuse a live slot already bound to this container and placement
        Object obj = null;
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            AdSlot adSlot = (AdSlot) next;
            adSlot.getClass();
            if (!adSlot.state.closed && adSlot.containerRef.get() == frameLayout && Intrinsics.areEqual(adSlot.placement, str)) {
                obj = next;
                break;
            }
        }
        AdSlot adSlot2 = (AdSlot) obj;
        // A match is only reattached; no gate check or log entry happens for it.
        if (adSlot2 != null) {
            adSlot2.reattach();
            return;
        }
        View view = null;
        ViewParent parent = frameLayout.getParent();
        if (parent instanceof View) {
            view = (View) parent;
        }
        AdEventLogger adEventLogger = this.analytics;
        // The container's parent must be a shown View and the container must be attached to a
        // window. Otherwise only a "slot_hidden" gate event is logged.
        if (view != null && view.isShown() && frameLayout.isAttachedToWindow()) {
            ArrayList arrayList = new ArrayList();
            Iterator it2 = linkedHashSet.iterator();
            while (it2.hasNext()) {
                Object next2 = it2.next();
                AdSlot adSlot3 = (AdSlot) next2;
                // Collects every slot on this container and, for placements other than
                // "welfare_banner", every slot with the same placement. Destroying them means a
                // new slot never shares a container or an ordinary placement with an old one.
                if (adSlot3.containerRef.get() == frameLayout || (!str.equals("welfare_banner") && Intrinsics.areEqual(adSlot3.placement, str))) {
                    arrayList.add(next2);
                }
            }
            // Destroys from a copied list, so the loop does not iterate the ads set while slots
            // are being destroyed.
            Iterator it3 = CollectionsKt.toList(arrayList).iterator();
            while (it3.hasNext()) {
                ((AdSlot) it3.next()).destroy();
            }
            // Uses the non-strict gate. Passing is logged as "await_visible" rather than "ready",
            // because the slot still has to become visible.
            String checkBlockReason = checkBlockReason(mainActivity, str, adConfig, false);
            String gateResult = checkBlockReason == null ? "await_visible" : checkBlockReason;
            adEventLogger.getClass();
            adEventLogger.logEvent(str, "gate", gateResult, "");
            if (checkBlockReason != null) {
                return;
            }
            if (str.equals("welfare_banner")) {
                ArrayList arrayList2 = new ArrayList();
                for (Object obj2 : linkedHashSet) {
                    if (Intrinsics.areEqual(((AdSlot) obj2).placement, "welfare_banner")) {
                        arrayList2.add(obj2);
                    }
                }
                // Keep at most one welfare banner: drop an inactive one, else the oldest
                if (arrayList2.size() >= 2) {
                    Object obj3 = null;
                    Iterator it4 = arrayList2.iterator();
                    while (it4.hasNext()) {
                        Object next3 = it4.next();
                        if (!((AdSlot) next3).isActive()) {
                            obj3 = next3;
                            break;
                        }
                    }
                    AdSlot adSlot4 = (AdSlot) obj3;
                    if (adSlot4 == null) {
                        adSlot4 = (AdSlot) CollectionsKt.first(arrayList2);
                    }
                    adSlot4.destroy();
                }
            }
            AdSlot adSlot5 = (AdSlot) supplier.invoke();
            // The slot is added to the set before its container is checked, so a failed attach
            // below still goes through destroy.
            linkedHashSet.add(adSlot5);
            FrameLayout frameLayout2 = (FrameLayout) adSlot5.containerRef.get();
            if (frameLayout2 == null) {
                adSlot5.destroy();
                return;
            }
            QrCodeDetector qrCodeDetector = adSlot5.layoutHelper;
            qrCodeDetector.getClass();
            QrCodeDetector.checkMainThread();
            FrameLayout frameLayout3 = (FrameLayout) ((WeakReference) qrCodeDetector.ref).get();
            // Attaches only when the helper's container still exists, is not attached to a parent
            // and has no children. The container is then reset (no background, foreground or
            // minimum height) and made visible. The slot is marked started and awaiting
            // visibility, and its show runnable is posted.
            if (frameLayout3 != null && !qrCodeDetector.isAttachedToParent() && frameLayout3.getChildCount() == 0) {
                qrCodeDetector.closed = true;
                frameLayout3.setBackground(null);
                frameLayout3.setForeground(null);
                frameLayout3.setMinimumHeight(0);
                qrCodeDetector.applyLayoutParams(frameLayout3, true);
                frameLayout3.setVisibility(View.VISIBLE);
                frameLayout2.addOnAttachStateChangeListener(adSlot5.attachListener);
                adSlot5.started = true;
                adSlot5.awaitingVisible = true;
                adSlot5.manager.mainHandler.post(adSlot5.showRunnable);
                return;
            }
            // A container that already has children or an attached helper causes the fresh slot to
            // be destroyed.
            adSlot5.destroy();
            return;
        }
        adEventLogger.getClass();
        adEventLogger.logEvent(str, "gate", "slot_hidden", "");
    }

    /**
     * Order matters: consent reason, destroyed, missing consent, host state, config, busy ad,
     * tracker, placement, frequency. With strict false, a tracker reason other than "ad_busy" is
     * ignored and the placement checks still run. With strict true, any tracker reason is returned
     * as is.
     */
    public final String checkBlockReason(Activity activity, String str, AdConfig adConfig, boolean strict) {
        String consentReason = getConsentState().blockReason();
        if (consentReason != null) {
            return consentReason;
        }
        if (this.destroyed) {
            return "destroyed";
        }
        if (!this.consentGiven) {
            return "no_consent";
        }
        // A disabled manager or a non-resumed activity gives "host_background". This is checked
        // before any config value.
        if (this.enabled && isActivityResumed(activity)) {
            ApexConfig apexConfig = this.config;
            if (!apexConfig.enabled) {
                return "config_disabled";
            }
            if (StringsKt.isBlank(apexConfig.appId)) {
                return "app_id_missing";
            }
            if (this.currentAd != null) {
                return "ad_busy";
            }
            String settingsReason = settings.gateReason(str, isPreloadEnabled(str));
            if (!Intrinsics.areEqual(settingsReason, "ad_busy") && (!strict || settingsReason == null)) {
                if (!adConfig.enabled) {
                    return "placement_disabled";
                }
                if (StringsKt.isBlank(adConfig.adUnitId)) {
                    return "placement_missing";
                }
                // The limiter also receives whether the welfare reward policy applies, so welfare
                // placements can be judged differently.
                if (!((FrequencyLimiter) this.frequencyLazy.getValue()).isAllowed(str, adConfig, isWelfareRewardedReady(str))) {
                    return "frequency_limit";
                }
                return null;
            }
            return settingsReason;
        }
        return "host_background";
    }

    /**
     * True only for "welfare_rewarded_video" with a non-null, enabled welfareState.
     */
    public final boolean isWelfareRewardedReady(String str) {
        if (Intrinsics.areEqual(str, "welfare_rewarded_video")) {
            RewardPolicy rewardPolicy = this.welfareState;
            if (rewardPolicy == null || !rewardPolicy.enabled) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Built on first access by consentLazy from AdTask case 0, then reused.
     */
    public final ConsentState getConsentState() {
        return (ConsentState) this.consentLazy.getValue();
    }

    /**
     * Logs "ready" or the block reason as a gate event. On success it stores the current
     * wall-clock millis under the placement plus "_request" in the limiter's prefs; for
     * "welfare_banner" the key is "welfare_banner_request".
     */
    public final boolean tryConsumeRequest(Activity activity, String str, AdConfig adConfig, boolean strict) {
        String str2;
        String checkBlockReason = checkBlockReason(activity, str, adConfig, strict);
        if (checkBlockReason == null) {
            str2 = "ready";
        } else {
            str2 = checkBlockReason;
        }
        AdEventLogger adEventLogger = this.analytics;
        adEventLogger.getClass();
        str.getClass();
        adEventLogger.logEvent(str, "gate", str2, "");
        if (checkBlockReason != null) {
            return false;
        }
        FrequencyLimiter frequencyLimiter = (FrequencyLimiter) this.frequencyLazy.getValue();
        frequencyLimiter.getClass();
        frequencyLimiter.prefs.edit().putLong(str.concat("_request"), System.currentTimeMillis()).apply();
        return true;
    }
}
