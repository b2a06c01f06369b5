/*
 * Runs one ad request for a placement from start to teardown, with subclasses supplying doLoad and
 * doShow plus the onError, onCleanup and onFinished hooks. startRequest registers the lifecycle
 * observer and lets a preload session claim the shared ActiveAdTracker slot. It then tracks the
 * request and either reuses or performs the process-wide SDK initialization, which is guarded by
 * DefaultLogger's lock. Only a ready SDK leaves the session open with loading set; the failing
 * paths report an error where there is one and call finish. finish cancels the single pending
 * timeout, detaches from the host and, for a preload session that was shown, records a cooldown
 * for its placement.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evvirio.adx.ApexAdx;
import com.windmill.sdk.WindMillAd;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public abstract class AdShowSession {
    public final boolean preload;
    public final AdConfig config;
    public final Lifecycle lifecycle;
    public final AdManager host;
    public final SessionObserver lifecycleObserver;
    public final EventTracker tracker;
    public final AdState state;
    public final String placementId;
    public final WeakReference activityRef;
    public boolean impressionReported;
    public boolean loading;

    /**
     * At most one timeout is pending at a time. postDelayedTimeout removes the old task from the
     * host's main handler before posting a new one, and reportImpression and finish cancel it and
     * set this to null.
     */
    public DelayedTask timeoutTask;

    public abstract void doLoad();

    public abstract void doShow();

    /**
     * Subclass hook called from reportError, which swallows anything it throws. The default body
     * only rejects a null code with NullPointerException.
     */
    public void onError(String errorCode) {
        errorCode.getClass();
    }

    /**
     * Hook run by finish after the lifecycle observer is removed and before the host's references
     * to this session are cleared; a throw is ignored.
     */
    public void onCleanup() {
    }

    public void onFinished() {
    }

    public AdShowSession(AdManager adManager, Activity activity, String placementId, AdConfig adConfig, boolean preload) {
        // The getClass calls act as null checks: a null activity or config throws
        // NullPointerException here, and a null placementId fails at the equals call below.
        activity.getClass();
        adConfig.getClass();
        this.host = adManager;
        this.placementId = placementId;
        this.config = adConfig;
        this.preload = preload;
        this.activityRef = new WeakReference(activity);
        // The state's constructor flag is true only for the placement "welfare_rewarded_video".
        this.state = new AdState(placementId.equals("welfare_rewarded_video"));
        this.tracker = new EventTracker(placementId, adConfig.adUnitId, new EventSink(2, adManager), new AdTask(adManager, 12));
        // This is null when the activity is not a LifecycleOwner, and the observer is then never
        // registered.
        this.lifecycle = activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null;
        // Registered in startRequest and removed in finish, each only when lifecycle is non-null.
        this.lifecycleObserver = new SessionObserver(1, this);
    }

    /**
     * Does nothing and returns false once the session is finished or completed. Otherwise it sets
     * completed unless completionBlocked is set, notifies the host, and returns whether the
     * session is still unfinished. With completionBlocked set, completed stays false, so repeated
     * calls keep notifying the host.
     */
    public final boolean markCompleted() {
        AdState adState = this.state;
        boolean finished = adState.finished;
        if (!finished && !adState.completed) {
            if (!finished && !adState.completionBlocked) {
                adState.completed = true;
            }
            this.host.notifySessionChanged();
            return !adState.finished;
        }
        return false;
    }

    public final boolean startRequest() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this.lifecycleObserver);
        }
        if (this.state.finished) {
            return false;
        }
        // A preload session must claim the shared slot for its placement. findBlocker receives the
        // placement and whether the host has preloading enabled for it, and any non-null blocker
        // ends the session with "ad_busy".
        if (this.preload) {
            ActiveAdTracker activeAdTracker = AdManager.settings;
            String str = this.placementId;
            boolean preloadEnabled = this.host.isPreloadEnabled(str);
            activeAdTracker.getClass();
            str.getClass();
            if (activeAdTracker.findBlocker(str, preloadEnabled) != null) {
                onError("ad_busy");
                finish();
                return false;
            }
            // Claiming the slot lets finish recognise this session as owner, release the slot and
            // record the placement's cooldown.
            activeAdTracker.owner = this;
            activeAdTracker.key = str;
        }
        EventTracker adTracker2 = this.tracker;
        adTracker2.getClass();
        adTracker2.track("request", "", "");
        // When the session is finished, consent is missing, the host is destroyed or consent is
        // not ready, no error is reported and the session just finishes below.
        if (!this.state.finished && this.host.consentGiven && !this.host.destroyed && this.host.isConsentReady()) {
            AdManager adManager = this.host;
            DefaultLogger defaultLogger = AdManager.defaultLogger;
            String appId = adManager.config.appId;
            defaultLogger.getClass();
            appId.getClass();
            Object result = null;
            // Decided under the lock: an already initialized app id gives Ready when it matches
            // and AppIdLocked when it does not, and an initialization in progress gives Busy. A
            // clock reading before retryAt gives Backoff; otherwise this request marks
            // initializing and leaves result null.
            synchronized (defaultLogger.lock) {
                String initializedAppId = (String) defaultLogger.initializedAppId;
                if (initializedAppId != null) {
                    result = initializedAppId.equals(appId) ? SdkInitReady.INSTANCE : SdkInitAppIdLocked.INSTANCE;
                } else if (defaultLogger.initializing) {
                    result = SdkInitBusy.INSTANCE;
                } else {
                    Long retryAt = (Long) defaultLogger.retryAt;
                    if (retryAt != null && ((Number) ((Function0) defaultLogger.clock).invoke()).longValue() < retryAt.longValue()) {
                        result = SdkInitBackoff.INSTANCE;
                    } else {
                        defaultLogger.initializing = true;
                    }
                }
            }
            // this request performs the SDK initialization itself
            if (result == null) {
                // Initialization runs outside the lock, so concurrent requests get Busy instead of
                // waiting.
                try {
                    ApexAdx instance = ApexAdx.getInstance();
                    instance.setDebugEnabled(false);
                    instance.setPersonalizedAdvertisingEnabled(adManager.configLoaded);
                    instance.initialize(adManager.application, adManager.config.appId);
                    // Success is judged by WindMillAd reporting itself initialized after the
                    // ApexAdx call; otherwise the failure reason is empty.
                    result = !WindMillAd.sharedAds().isInit() ? new SdkInitFailed("") : SdkInitReady.INSTANCE;
                } catch (Throwable th) {
                    // Any Throwable becomes a failure named by its simple class name.
                    result = new SdkInitFailed(th.getClass().getSimpleName());
                }
                // initializing is cleared in every outcome. Success stores the app id and drops
                // the backoff. Failure sets retryAt to the clock plus 30000 ms, so with a clock
                // reading of 1000, requests before 31000 get sdk_init_backoff.
                synchronized (defaultLogger.lock) {
                    defaultLogger.initializing = false;
                    if (result.equals(SdkInitReady.INSTANCE)) {
                        defaultLogger.initializedAppId = appId;
                        defaultLogger.retryAt = null;
                    } else {
                        defaultLogger.retryAt = Long.valueOf(((Number) ((Function0) defaultLogger.clock).invoke()).longValue() + 30000L);
                    }
                }
            }
            if (result.equals(SdkInitReady.INSTANCE)) {
                // loading records that the SDK was ready for this request.
                this.loading = true;
                return true;
            }
            if (result.equals(SdkInitBusy.INSTANCE)) {
                reportError("sdk_init_busy", "");
            } else if (result.equals(SdkInitBackoff.INSTANCE)) {
                reportError("sdk_init_backoff", "");
            } else if (result.equals(SdkInitAppIdLocked.INSTANCE)) {
                reportError("sdk_app_id_locked", "");
            } else {
                if (!(result instanceof SdkInitFailed)) {
                    Failures.noBranchMatched();
                    return false;
                }
                reportError("sdk_init_failed", ((SdkInitFailed) result).reason);
            }
        }
        // The unsuccessful paths that reach here end the session, and the caller sees false.
        finish();
        return false;
    }

    /**
     * Counts an impression once per session and ignores it after finish.
     */
    public final void reportImpression() {
        if (this.impressionReported || this.state.finished) {
            return;
        }
        this.impressionReported = true;
        AdManager adManager = this.host;
        // A show or render that reports back ends the pending show/render timeout, as finish() does.
        if (this.timeoutTask != null) {
            adManager.mainHandler.removeCallbacks(this.timeoutTask);
        }
        this.timeoutTask = null;
        AdManager.runSafely(adManager, new SwitchTask(6, adManager, this));
        EventTracker adTracker2 = this.tracker;
        adTracker2.getClass();
        adTracker2.track("impression", "", "");
    }

    /**
     * Replaces any pending timeout with a SwitchTask carrying str, which runs after j milliseconds
     * on the host's main handler.
     */
    public final void scheduleTimeout(long j, String str) {
        postDelayedTimeout(j, new SwitchTask(4, str, this));
    }

    /**
     * Finishes only when the state reports shouldFinish; otherwise the session stays open.
     */
    public final void finishIfTimedOut() {
        if (this.state.shouldFinish()) {
            finish();
        }
    }

    public final void failWithException(String errorCode, Throwable th) {
        reportError(errorCode, th.getClass().getSimpleName());
        finish();
    }

    public final void onHostDestroyed() {
        if (this.state.shouldFinish()) {
            finish();
        }
    }

    /**
     * The teardown is guarded by state.finished.
     */
    public final void finish() {
        if (this.state.finished) {
            return;
        }
        AdState adState = this.state;
        // The flags are set before any hook runs, so a finish call made from inside onCleanup or
        // onFinished returns at once.
        adState.active = false;
        adState.finished = true;
        this.tracker.closed = true;
        DelayedTask delayedTask = this.timeoutTask;
        AdManager adManager = this.host;
        if (delayedTask != null) {
            adManager.mainHandler.removeCallbacks(delayedTask);
        }
        this.timeoutTask = null;
        adManager.getClass();
        // Observer removal and onCleanup are each wrapped, so a throw from either still lets the
        // host references, the tracker slot and the posted task be handled.
        try {
            Lifecycle lifecycle = this.lifecycle;
            if (lifecycle != null) {
                lifecycle.removeObserver(this.lifecycleObserver);
            }
        } catch (Throwable ignored) {
        }
        try {
            onCleanup();
        } catch (Throwable ignored) {
        }
        // The host slot is cleared only if it still points to this session, so a newer session in
        // that slot is left alone.
        if (adManager.currentAd == this) {
            adManager.currentAd = null;
        }
        // Only TrackedAdSession instances are removed from the host's ads collection.
        if (this instanceof TrackedAdSession) {
            adManager.ads.remove(this);
        }
        if (this.preload) {
            ActiveAdTracker activeAdTracker = AdManager.settings;
            long ttl = adManager.config.fullscreenCooldownMillis;
            activeAdTracker.getClass();
            // Only the owning session releases the slot, and it records a cooldown for its key
            // only if an impression was reported or the state completed. The entry expires at the
            // elapsed clock plus fullscreenCooldownMillis clamped to 15000..600000 ms, so 5000
            // becomes 15000 and 900000 becomes 600000.
            if (activeAdTracker.owner == this) {
                boolean shown = this.impressionReported || this.state.completed;
                String str = (String) activeAdTracker.key;
                activeAdTracker.owner = null;
                activeAdTracker.key = null;
                if (shown && str != null) {
                    ((LinkedHashMap) activeAdTracker.value).put(str, ((Number) ElapsedClock.INSTANCE.invoke()).longValue() + RangesKt.coerceIn(ttl, 15000L, 600000L));
                }
            }
        }
        adManager.mainHandler.post(new DelayedTask(1, adManager, this));
        try {
            onFinished();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tracks an "error" event with the code and detail, closes the tracker and calls onError,
     * ignoring anything onError throws. It does not finish the session.
     */
    public final void reportError(String errorCode, String str) {
        errorCode.getClass();
        EventTracker adTracker2 = this.tracker;
        adTracker2.getClass();
        adTracker2.track("error", errorCode, str);
        adTracker2.closed = true;
        try {
            onError(errorCode);
        } catch (Throwable ignored) {
        }
    }

    public final void postToHost(Function0 provider) {
        this.host.runOnMain(new SwitchTask(5, this, provider));
    }

    /**
     * Ignored once finished. Otherwise it cancels the pending timeout and posts the provider,
     * wrapped in a DelayedTask, after j milliseconds as the one pending timeout.
     */
    public final void postDelayedTimeout(long j, Function0 provider) {
        if (this.state.finished) {
            return;
        }
        DelayedTask delayedTask = this.timeoutTask;
        AdManager adManager = this.host;
        if (delayedTask != null) {
            adManager.mainHandler.removeCallbacks(delayedTask);
        }
        DelayedTask delayedTask2 = new DelayedTask(2, this, provider);
        adManager.mainHandler.postDelayed(delayedTask2, j);
        this.timeoutTask = delayedTask2;
    }
}
