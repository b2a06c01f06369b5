/*
 * Wraps one deferred action in a Function0 whose invoke picks a private method by the integer kind
 * and casts the three stored arguments to the types that method expects. The actions cover
 * subscription refresh, replacement and merge, proxy source import with orphan cleanup, ad load
 * and show callbacks, a run-once guard, invitation sync, a signed request, and VPN start and stop
 * outcome bookkeeping. Constructors only store values; nothing runs until invoke, and a kind whose
 * arguments don't match its casts fails there with ClassCastException. Lasting state is read and
 * written through AppConfigHandler and VpnSessionManager calls rather than through fields of this
 * class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.work.impl.WorkDatabase;

import com.evvirio.adx.ApexAdxNativeAd;
import com.evvirio.adx.ApexAdxNativeContainer;
import com.evvirio.adx.domain.ApexAdxNativeData;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager$SubscriptionServersSnapshot;
import com.belvetec.ang.invitations.InvitationActivity;
import com.belvetec.ang.ui.MainActivity;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.reward.WMRewardAd;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.ExceptionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

/*
 * One deferred action; kind selects which action runs and how the captured arguments are read.
 */
public final class ActionTask implements Function0 {

    /**
     * Selects the branch in invoke; a value with no branch there makes invoke return null without
     * running anything.
     */
    public final int kind;
    /**
     * The meaning and type of each argument field depend on kind and on which constructor filled
     * it, so the same field holds different things for different kinds.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Fixes kind to 16 and places the arguments where the kind-16 branch casts them: the cutoff in
     * secondArg, the holder in thirdArg and the excluded guid in firstArg.
     */
    public ActionTask(Long cutoff, ResultHolder failedRecords, String exceptGuid) {
        this.kind = 16;
        this.secondArg = cutoff;
        this.thirdArg = failedRecords;
        this.firstArg = exceptGuid;
    }

    /**
     * Stores the arguments in positional order; used when the second argument is not statically a
     * String.
     */
    public ActionTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    /**
     * Overload resolution picks this more specific constructor whenever the second argument is
     * statically a String, so that value lands in firstArg and the first argument in secondArg;
     * the casts for kinds such as 1, 10 and 15 rely on this swap.
     */
    public ActionTask(Object second, String first, Object third, int kind) {
        this.kind = kind;
        this.secondArg = second;
        this.firstArg = first;
        this.thirdArg = third;
    }

    @Override
    public Object invoke() {
        if (kind == 17) {
            return recordStartOutcome((String) firstArg, (String) secondArg, (StartResult) thirdArg);
        } else if (kind == 11) {
            return importSubscriptionSources((CoroutineScope) firstArg, (MainActivity) secondArg, (List) thirdArg);
        } else if (kind == 6) {
            return showRewardAd((WindMillRewardAd) firstArg, (AdManager) secondArg, (WMRewardAd) thirdArg);
        } else if (kind == 2) {
            return showConnectedInterstitial((Function0) firstArg, (AdManager) secondArg, (Activity) thirdArg);
        } else if (kind == 0) {
            return refreshSubscription((String) firstArg, (SubscriptionItem) secondArg, (FetchedContent) thirdArg);
        } else if (kind == 1) {
            // Built from Kotlin with two Strings, so the String constructor holds the content in
            // firstArg and the subscription id in secondArg.
            return replaceSubscriptionServers((String) secondArg, (String) firstArg, (ResultSink) thirdArg);
        } else if (kind == 18) {
            // Unlike the other branches, this action reads firstArg, secondArg and thirdArg itself
            // instead of taking them as parameters.
            return dispatchConfirmedStop();
        } else if (kind == 3) {
            return onBannerNoFill((WindMillBannerAd) firstArg, (WindMillError) secondArg, (WMBannerView) thirdArg);
        } else if (kind == 4) {
            return onNativeAdLoaded((WelfareNativeAd) firstArg, (ApexAdxNativeAd) secondArg, (Activity) thirdArg);
        } else if (kind == 5) {
            return attachNativeAdView((WelfareNativeAd) firstArg, (View) secondArg, (ApexAdxNativeData) thirdArg);
        } else if (kind == 7) {
            return runOnce((AtomicInteger) firstArg, (ResultHolder) secondArg, (Function0) thirdArg);
        } else if (kind == 10) {
            return syncInvitation((InvitationActivity) secondArg, (String) firstArg, (String) thirdArg);
        } else if (kind == 12) {
            return updateSubscription((String) firstArg, (SubscriptionItem) secondArg, (SubscriptionItem) thirdArg);
        } else if (kind == 13) {
            return requestSecuritySession((Function0) firstArg, (NodeClient) secondArg, (NodeChallenge) thirdArg);
        } else if (kind == 14) {
            return failStartOutcome((String) firstArg, (String) secondArg, (BooleanFlag) thirdArg);
        } else if (kind == 15) {
            return markStartPending((ClickCallback) secondArg, (String) firstArg, (String) thirdArg);
        } else if (kind == 16) {
            return reconcileStartTransitions((Long) secondArg, (ResultHolder) thirdArg, (String) firstArg);
        }
        // Kinds 8, 9 and 19 and every kind above 19 copied WorkManager and OkHttp internals; they are in
        // ActionTaskLibraryParts.
        return null;
    }

    /**
     * Imports fetched content only when the stored subscription still exists, is enabled and
     * matches incoming on added time, last update, url, user agent, insecure flag and filter; any
     * mismatch returns a zero-count failure with the third flag false and imports nothing.
     */
    private Object refreshSubscription(String subscriptionId, SubscriptionItem incoming, FetchedContent fetched) {
        DeliveryKind failure = DeliveryKind.FAILURE;
        SubscriptionItem existing = AppConfigHandler.getSubscription(subscriptionId);
        if (existing == null || !existing.isEnabled() || incoming.getAddedTime() != existing.getAddedTime() || incoming.getLastUpdated() != existing.getLastUpdated() || !Intrinsics.areEqual(incoming.getUrl(), existing.getUrl()) || !Intrinsics.areEqual(incoming.getUserAgent(), existing.getUserAgent()) || incoming.isAllowInsecureUrl() != existing.isAllowInsecureUrl() || !Intrinsics.areEqual(incoming.getFilter(), existing.getFilter())) {
            return new SubscriptionFetchResult(0, failure, false);
        }
        // The import result is returned as is unless saving the refreshed timestamp fails
        // afterwards.
        SubscriptionFetchResult importCount = SubscriptionUtils.Companion.importConfigWithNotice(fetched.text, subscriptionId);
        if (importCount.isSuccess()) {
            // The timestamp is stamped on the stored copy, not on incoming, so the save below
            // writes the stored fields plus the new time.
            existing.setLastUpdated(System.currentTimeMillis());
            // The servers are already imported when a blank save result turns the
            // outcome into a failure.
            if (StringsKt.isBlank(AppConfigHandler.saveSubscription(subscriptionId, existing))) {
                importCount = new SubscriptionFetchResult(0, failure, true);
            }
        }
        return importCount;
    }

    /**
     * Replaces a subscription's servers with those parsed from content by trying three
     * ServerConfigTask strategies, rolling back to a snapshot when none succeeds or an error is
     * thrown. It refuses while recovery is incomplete and when a filter is not a valid regex,
     * before anything is removed.
     */
    private Object replaceSubscriptionServers(String subscriptionId, String content, ResultSink context) {
        DeliveryKind failure = DeliveryKind.FAILURE;
        SubscriptionFetchResult result;
        // A failed recovery check returns a failure with the third flag true and touches no stored
        // servers.
        if (!AppConfigHandler.isRecoveryComplete(AppConfigHandler.INSTANCE, subscriptionId, 2)) {
            Log.e("Shadowrocket", "Cannot replace subscription while recovery is incomplete");
            result = new SubscriptionFetchResult(0, failure, true);
        } else {
            SubscriptionItem subItem = AppConfigHandler.getSubscription(subscriptionId);
            // Both the include and exclude filters must pass ImportRules.isValidRegex; a missing
            // subscription skips this check.
            if (subItem != null && (!ImportRules.isValidRegex(subItem.getFilter()) || !ImportRules.isValidRegex(subItem.getExcludeFilter()))) {
                Log.w("Shadowrocket", "Subscription contains an invalid regex filter: ".concat(subscriptionId));
                result = new SubscriptionFetchResult(0, failure, false);
            } else {
                // The selected server and its profile are read before any removal, so every
                // strategy sees the selection as it was; a null guid is looked up as "".
                String guid = AppConfigHandler.getSelectedServer();
                ProfileItem selectedProfile = AppConfigHandler.getProfile(guid == null ? "" : guid);
                SelectedServer selectedState = new SelectedServer(selectedProfile, guid);
                boolean blankSubscriptionId = StringsKt.isBlank(subscriptionId);
                boolean restoreSubscription = !blankSubscriptionId;
                // restoreSnapshot calls AppConfigHandler.restoreServersViaSubid with a snapshot;
                // persistSnapshot calls persistSubscriptionReplacementSnapshot and returns its
                // SubscriptionReplacementJournalWrite.
                DispatchFunction restoreSnapshot = new DispatchFunction(1, AppConfigHandler.INSTANCE, AppConfigHandler.class, "restoreServersViaSubid", "restoreServersViaSubid$shadowrocket_release(Lcom/belvetec/ang/handler/MmkvManager$SubscriptionServersSnapshot;)V", 0, 0);
                DispatchFunction persistSnapshot = new DispatchFunction(1, AppConfigHandler.INSTANCE, AppConfigHandler.class, "persistSubscriptionReplacementSnapshot", "persistSubscriptionReplacementSnapshot$shadowrocket_release(Lcom/belvetec/ang/handler/MmkvManager$SubscriptionServersSnapshot;)Lcom/belvetec/ang/handler/SubscriptionReplacementJournalWrite;", 0, 1);
                // The three strategies share the same content, id, selection state and sink and
                // differ only in their last argument; they are tried in list order, variant 0
                // first.
                List strategies = ArraysKt.asList(new Function0[]{new ServerConfigTask(content, subscriptionId, selectedState, restoreSubscription, context, 0), new ServerConfigTask(content, subscriptionId, selectedState, restoreSubscription, context, 1), new ServerConfigTask(content, subscriptionId, selectedState, restoreSubscription, context, 2)});
                // Invoked through get() only after a strategy reports success, never on a rollback
                // path.
                SubscriptionOperation clearIncompleteSubscription = new SubscriptionOperation(subscriptionId, 0);
                if (blankSubscriptionId) {
                    // Without a subscription id the first strategy that applies decides the result.
                    for (Object strategy : strategies) {
                        result = (SubscriptionFetchResult) ((Function0) strategy).invoke();
                        if (result.kind != DeliveryKind.NOT_APPLICABLE) {
                            return result;
                        }
                    }
                    // When all three strategies return NOT_APPLICABLE the result is a failure with
                    // the third flag false; this path removes and restores nothing.
                    return new SubscriptionFetchResult(0, failure, false);
                }
                // This snapshot, taken before any removal, is the state every rollback below
                // restores.
                MmkvManager$SubscriptionServersSnapshot precommitSnapshot = (MmkvManager$SubscriptionServersSnapshot) ProfileCache.capture(new SubscriptionOperation(subscriptionId, 7));
                SubscriptionReplacementJournalWrite journalWriteResult;
                try {
                    // An exception while writing the journal is treated like a FAILED write
                    // instead of escaping.
                    journalWriteResult = (SubscriptionReplacementJournalWrite) persistSnapshot.invoke(precommitSnapshot);
                } catch (Exception e) {
                    journalWriteResult = SubscriptionReplacementJournalWrite.FAILED;
                }
                boolean journalCommitted;
                // Ordinal 0 means the journal was written and must be cleared when the operation
                // ends; ordinal 1 proceeds without a journal; ordinal 2 returns a failure with the
                // third flag true before any server is removed.
                int journalOrdinal = journalWriteResult.ordinal();
                if (journalOrdinal == 0) {
                    journalCommitted = true;
                } else if (journalOrdinal == 1) {
                    journalCommitted = false;
                } else if (journalOrdinal == 2) {
                    return new SubscriptionFetchResult(0, failure, true);
                } else {
                    Failures.noBranchMatched();
                    return null;
                }
                try {
                    // Servers are cleared before the first strategy, so each strategy writes into
                    // an empty set for this subscription.
                    AppConfigHandler.removeSubscriptionServers(subscriptionId);
                    for (Object candidate : strategies) {
                        SubscriptionFetchResult result2 = (SubscriptionFetchResult) ((Function0) candidate).invoke();
                        // Ordinal 0 keeps the new servers and clears the incomplete marker and any
                        // journal; ordinal 1 discards the partial servers and tries the next
                        // strategy; ordinal 2 discards them, restores the snapshot and clears any
                        // journal. Ordinals 0 and 2 both return that strategy's result.
                        int statusOrdinal = result2.kind.ordinal();
                        if (statusOrdinal == 0) {
                            clearIncompleteSubscription.get();
                            if (journalCommitted) {
                                AppConfigHandler.clearReplacementJournal(subscriptionId);
                            }
                        } else if (statusOrdinal == 1) {
                            AppConfigHandler.removeSubscriptionServers(subscriptionId);
                            continue;
                        } else if (statusOrdinal == 2) {
                            AppConfigHandler.removeSubscriptionServers(subscriptionId);
                            restoreSnapshot.invoke(precommitSnapshot);
                            if (journalCommitted) {
                                AppConfigHandler.clearReplacementJournal(subscriptionId);
                            }
                        } else {
                            throw new NoWhenBranchMatchedException();
                        }
                        return result2;
                    }
                    // Reached only when every strategy returned ordinal 1: the snapshot is
                    // restored and a failure with the third flag false is returned.
                    AppConfigHandler.removeSubscriptionServers(subscriptionId);
                    restoreSnapshot.invoke(precommitSnapshot);
                    if (journalCommitted) {
                        AppConfigHandler.clearReplacementJournal(subscriptionId);
                    }
                    result = new SubscriptionFetchResult(0, failure, false);
                } catch (SubscriptionReplacementException e) {
                    try {
                        AppConfigHandler.removeSubscriptionServers(subscriptionId);
                        restoreSnapshot.invoke(precommitSnapshot);
                    } catch (Throwable rollbackFailure) {
                        ExceptionsKt.addSuppressed(e, rollbackFailure);
                        // If the rollback itself fails, the original exception is rethrown after
                        // ExceptionsKt.addSuppressed combines the two.
                        throw e;
                    }
                    result = new SubscriptionFetchResult(0, failure, true);
                } catch (Throwable th) {
                    try {
                        AppConfigHandler.removeSubscriptionServers(subscriptionId);
                        restoreSnapshot.invoke(precommitSnapshot);
                        if (journalCommitted) {
                            AppConfigHandler.clearReplacementJournal(subscriptionId);
                        }
                    } catch (Throwable rollbackFailure2) {
                        ExceptionsKt.addSuppressed(th, rollbackFailure2);
                    }
                    throw th;
                }
            }
        }
        return result;
    }

    /**
     * readyCheck runs first and short-circuits, so tryConsumeRequest is not called when it returns
     * false; the ad is built only when both pass, and readyCheck is handed to the ad as well.
     */
    private Object showConnectedInterstitial(Function0 readyCheck, AdManager ads, Activity activity) {
        Unit positiveUnit = Unit.INSTANCE;
        if (((Boolean) readyCheck.invoke()).booleanValue() && ads.tryConsumeRequest(activity, "vpn_connected_interstitial", ads.config.interstitial, true)) {
            VpnInterstitialAd ad = new VpnInterstitialAd(ads, activity, ads.config.interstitial, AdListener.LINE_TEST, readyCheck);
            // The new ad is stored in ads.currentAd before doShow runs, replacing whatever was
            // there.
            ads.currentAd = ad;
            ad.doShow();
        }
        return positiveUnit;
    }

    /**
     * Reports a banner no-fill twice, once through logEvent and once through the tracker, then
     * marks the tracker closed and finishes the ad; the result is always Unit.
     */
    private Object onBannerNoFill(WindMillBannerAd ad, WindMillError error, WMBannerView view) {
        WindMillBannerAd.logEvent(ad, "aggregate_no_fill", null, null, error, 6);
        EventTracker tracker = ad.tracker;
        // A null error gives code "load_error"; otherwise the SDK's numeric error code is used as
        // text.
        String errorCode = error != null ? String.valueOf(error.getErrorCode()) : "load_error";
        String message = error != null ? error.getMessage() : null;
        // A null message becomes "", so the described text then starts with a space followed by
        // the banner's load failure messages.
        String describeSdkError = AdSdkHelpers.describeSdkError((message == null ? "" : message) + " " + view.getLoadFailMessages());
        tracker.track("no_fill", errorCode, describeSdkError);
        tracker.closed = true;
        ad.finish();
        return Unit.INSTANCE;
    }

    /**
     * Handles a native ad load once: a second call after loaded is set does nothing. It finishes
     * early when the ad can no longer show, when no native data came back, or when the data is not
     * an express ad; otherwise it wires listeners and starts rendering.
     */
    private Object onNativeAdLoaded(WelfareNativeAd activity, ApexAdxNativeAd nativeObject, Activity activity2) {
        ApexAdxNativeData data;
        Unit unit = Unit.INSTANCE;
        if (!activity.loaded) {
            if (!activity.canShow()) {
                activity.finish();
            } else {
                List<ApexAdxNativeData> nativeAds = nativeObject.getNativeListData();
                if (nativeAds != null) {
                    // Only the first entry of the native list is used; a null or empty list both
                    // give null.
                    data = (ApexAdxNativeData) CollectionsKt.firstOrNull(nativeAds);
                } else {
                    data = null;
                }
                EventTracker tracker = activity.tracker;
                if (data == null) {
                    EventTracker.markNoFill(tracker, "native_empty");
                    activity.finish();
                } else {
                    // The fill is reported before the express check, so a non-express ad still
                    // counts as filled before failing.
                    tracker.sendFill();
                    if (!data.isExpressAd()) {
                        activity.fail("native_template_required", "");
                        activity.finish();
                    } else {
                        // loaded is set before render is called, so a repeated load callback
                        // returns at the first check.
                        activity.loaded = true;
                        data.setInteractionListener(new NativeInteractionListener(activity, data));
                        data.setDislikeInteractionCallback(activity2, new NativeDislikeCallback(activity));
                        // The render timeout is armed before render so it also covers a render
                        // that never reports back.
                        activity.startTimeout("native_render_timeout");
                        data.render();
                    }
                }
            }
        }
        return unit;
    }

    /**
     * Attaches the rendered native view once, falling back to the ad's express view when none was
     * passed. Every branch that does not end in a true markShown result calls fail with
     * "native_view_unavailable" and then finish, unless the ad can no longer show, which only
     * finishes it.
     */
    private Object attachNativeAdView(WelfareNativeAd activity, View view, ApexAdxNativeData ad) {
        boolean showResult = false;
        Unit unit = Unit.INSTANCE;
        if (!activity.resumed) {
            if (!activity.canShow()) {
                activity.finish();
            } else {
                if (view == null) {
                    view = ad.getExpressAdView();
                }
                if (view != null && !activity.state.finished && activity.canShow()) {
                    if (activity.resumed) {
                        showResult = true;
                    } else {
                        ViewGroup root = (ViewGroup) activity.containerRef.get();
                        // The view must have no parent, since Android's addView throws
                        // IllegalStateException for a view that already has one; a cleared
                        // container or activity reference also blocks attaching.
                        if (root != null && view.getParent() == null) {
                            Activity adActivity = (Activity) activity.activityRef.get();
                            if (adActivity != null) {
                                ViewGroup contentView = new ApexAdxNativeContainer(adActivity);
                                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height
                                // of the content.
                                contentView.addView(view, new ViewGroup.LayoutParams(-1, -2));
                                root.addView(contentView, new FrameLayout.LayoutParams(-1, -2));
                                // resumed is set before markShown, so a later call returns at the
                                // first check even when markShown returns false.
                                activity.resumed = true;
                                showResult = activity.markShown();
                            }
                        }
                    }
                }
                if (!showResult) {
                    activity.fail("native_view_unavailable", "");
                    activity.finish();
                }
            }
        }
        return unit;
    }

    /**
     * Shows a loaded reward ad once conditions hold; the fill is reported first in every case.
     * Nothing happens when the ad is already showing or closed. Failed readiness gives
     * "ad_not_ready", an invalid task gives "reward_task_expiring", and a rejected show gives
     * "ad_show_rejected", each followed by finish.
     */
    private Object showRewardAd(WindMillRewardAd activity, AdManager adsState, WMRewardAd wMRewardAd) {
        Unit unit = Unit.INSTANCE;
        activity.tracker.sendFill();
        AdState state = activity.state;
        if (!state.showing && !state.closed) {
            Activity activity2 = (Activity) activity.activityRef.get();
            // Every condition is required: consent ready, a live resumed activity, ads enabled,
            // consent given, reward placement enabled and the SDK ad ready.
            if (adsState.isConsentReady() && activity2 != null && AdManager.isActivityResumed(activity2) && adsState.enabled && adsState.consentGiven && adsState.config.reward.enabled && wMRewardAd.isReady()) {
                if (((Boolean) activity.taskStillValid.invoke()).booleanValue()) {
                    // When tryBeginShow returns false the method returns without failing or
                    // finishing the ad.
                    if (activity.tryBeginShow()) {
                        // The 5000 ms timeout is armed before show so it covers a show that never
                        // calls back.
                        activity.scheduleTimeout(5000L, "show_timeout");
                        HashMap<String, Object> hashMap = new HashMap<>();
                        if (!wMRewardAd.show(activity2, hashMap)) {
                            activity.fail("ad_show_rejected", "");
                            activity.finish();
                        }
                    }
                } else {
                    activity.fail("reward_task_expiring", "");
                    activity.finish();
                }
            } else {
                activity.fail("ad_not_ready", "");
                activity.finish();
            }
        }
        return unit;
    }

    /**
     * compareAndSet from 0 to 1 lets only the first caller run callback; the counter is not reset
     * here, so later calls with the same counter return Unit at once, possibly before the first
     * caller has stored its value.
     */
    private Object runOnce(AtomicInteger state, ResultHolder result, Function0 callback) {
        if (state.compareAndSet(0, 1)) {
            Object value;
            try {
                value = callback.invoke();
            } catch (Throwable th) {
                // A throwable is stored as a Kotlin Result failure in result.value instead of
                // being rethrown.
                value = ResultKt.createFailure(th);
            }
            result.value = value;
        }
        return Unit.INSTANCE;
    }

    private Object syncInvitation(InvitationActivity activity, String token, String subscription) {
        // A fresh sync state starts a suspend sync that binds token and subscription; otherwise
        // only the activity's state is refreshed.
        if (activity.isSyncFresh()) {
            activity.startSync(cont -> SuspendTaskContinuationKt.bindInvitationValue(activity, token, subscription, cont));
        } else {
            activity.refreshState();
        }
        return Unit.INSTANCE;
    }

    /**
     * Imports each node source as a subscription and deletes earlier subscriptions whose names
     * match ADS_PATTERN but are not in this import, returning a Pair of imported node count and
     * failed source count. It returns null without importing when the VPN service is not reported
     * as stopped or a start or stop transition is active.
     */
    private Object importSubscriptionSources(CoroutineScope coroutineScope, MainActivity mainActivity, List subscriptionsToImport) {
        // ensureActive throws CancellationException when the coroutine is cancelled; it is checked
        // at the start, before each source and before each removal.
        JobKt.ensureActive(coroutineScope.getCoroutineContext());
        Context appContext = mainActivity.getApplicationContext();
        Boolean isVpnAlive = VpnSessionManager.isVpnServiceAlive(appContext);
        // Only an explicit false counts as stopped; a null liveness answer returns null like a
        // running service.
        boolean z = isVpnAlive != null && !isVpnAlive.booleanValue();
        if (!z || VpnSessionManager.isStartTransitionActive() || VpnSessionManager.isStopTransitionActive()) {
            return null;
        }
        // The subscription list is read before importing, so subscriptions created in this run are
        // never candidates for the orphan cleanup below.
        Iterable allProfiles = AppConfigHandler.decodeSubscriptions();
        if (allProfiles == null) {
            throw new ApiException("线路缓存读取失败，请重试");
        }
        Iterator it = subscriptionsToImport.iterator();
        int importedSources = 0;
        int failedSources = 0;
        while (it.hasNext()) {
            NodeSource source = (NodeSource) it.next();
            JobKt.ensureActive(coroutineScope.getCoroutineContext());
            // The source id is turned into the name under which that source's subscription is
            // stored and looked up.
            String uniqueName = adsName(source.getId());
            SubscriptionItem existingItem = AppConfigHandler.getSubscription(uniqueName);
            // An existing subscription under that name is copied with the source's name; otherwise
            // a new item is built from the name.
            SubscriptionItem normalizedItem = existingItem != null ? SubscriptionItem.copy(existingItem, source.getName(), "", false, false, 0L, null, null, null, null, false, null, 8156) : new SubscriptionItem(source.getName(), 8156);
            List uris = source.getNodes();
            List normalizedUris = new ArrayList();
            for (Object uri : uris) {
                // Only ValidProxyUri results are kept; invalid and unsupported URIs are dropped
                // without being counted.
                Object proxyUri = normalizeProxyUri((String) uri);
                if (proxyUri instanceof ValidProxyUri) {
                    String normalized = ((ValidProxyUri) proxyUri).uri;
                    if (normalized != null) {
                        normalizedUris.add(normalized);
                    }
                }
            }
            // A source counts as failed when no URI survives normalization, when saving returns
            // blank, or when zero nodes are imported; importedSources adds up nodes, not sources.
            // For example, a source with 3 imported nodes and one with no valid URI give Pair(3,
            // 1).
            if (!normalizedUris.isEmpty()) {
                if (StringsKt.isBlank(AppConfigHandler.saveSubscription(uniqueName, normalizedItem))) {
                    failedSources++;
                } else {
                    // Surviving URIs are joined one per line and parsed under the source's name;
                    // the first value of the returned pair is the imported node count.
                    int importedFromSource = ((Number) SubscriptionUtils.parseAndPersistSubscriptions(CollectionsKt.joinToString(normalizedUris, "\n", "", "", -1, "...", null), uniqueName).getFirst()).intValue();
                    String sb = new StringBuilder("source_import received=").append(uris.size()).append(" normalized=").append(normalizedUris.size()).append(" imported=").append(importedFromSource).toString();
                    Log.println(4, "RocketNodes", sb);
                    if (importedFromSource > 0) {
                        importedSources += importedFromSource;
                    } else {
                        failedSources++;
                    }
                }
            } else {
                failedSources++;
            }
        }
        List allServerNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(allProfiles, 10));
        for (Object entry : allProfiles) {
            allServerNames.add((String) ((Pair) entry).getFirst());
        }
        List activeSubscriptionNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(subscriptionsToImport, 10));
        // Active names come from every input source, including sources that failed, so a failed
        // source's older subscription is not deleted.
        for (Object source2 : subscriptionsToImport) {
            activeSubscriptionNames.add(adsName(((NodeSource) source2).getId()));
        }
        Set activeSubscriptionNameSet = CollectionsKt.toSet(activeSubscriptionNames);
        List orphanSubscriptionIds = new ArrayList();
        for (Object next : allServerNames) {
            String name = (String) next;
            if (AdsNames.ADS_PATTERN.matches(name) && !activeSubscriptionNameSet.contains(name)) {
                orphanSubscriptionIds.add(next);
            }
        }
        // toMutableSet drops duplicate names while keeping first-seen order; a failed removal
        // throws ApiException, skipping the remaining removals and the return value.
        for (Object next : (List) CollectionsKt.toList(CollectionsKt.toMutableSet(orphanSubscriptionIds))) {
            String orphanId = (String) next;
            JobKt.ensureActive(coroutineScope.getCoroutineContext());
            if (!AppConfigHandler.removeSubscription(orphanId).isSuccessful()) {
                throw new ApiException("线路缓存清理失败，请重试");
            }
        }
        return new Pair(importedSources, failedSources);
    }

    /** AdsNames.toAdsName, whose declared exceptions (SHA-256 is always present) surface unchecked here. */
    private static String adsName(String id) {
        try {
            return AdsNames.toAdsName(id);
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /*
     * Trims and normalizes one proxy URI: "socks5" becomes "socks" and unsafe characters after
     * the first '?' or '#' are percent-encoded. Only a ValidProxyUri result is usable.
     */
    private static Object normalizeProxyUri(String uri) {
        String trimmed = StringsKt.trim((CharSequence) uri).toString();
        // An index of 0 or below means "://" is absent (-1) or there is no scheme before it, as in
        // "://host".
        int schemeEnd = StringsKt.indexOf(trimmed, "://", 0, false);
        if (schemeEnd <= 0) {
            return InvalidProxyUri.INSTANCE;
        }
        String scheme = trimmed.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
        if (!ProxyUris.SUPPORTED_SCHEMES.contains(scheme)) {
            return UnsupportedProxyUri.INSTANCE;
        }
        if (trimmed.length() == schemeEnd + 3) {
            return InvalidProxyUri.INSTANCE;
        }
        // Trimming removes only leading and trailing whitespace, so this scan rejects control
        // characters or DEL anywhere in the string.
        for (int i = 0; i < trimmed.length(); i++) {
            char charAt = trimmed.charAt(i);
            if (charAt < ' ' || charAt == '\u007f') {
                return InvalidProxyUri.INSTANCE;
            }
        }
        String normalizedScheme = scheme.equals("socks5") ? "socks" : scheme;
        Integer[] markers = new Integer[2];
        String normalized = normalizedScheme.concat(trimmed.substring(schemeEnd));
        // The earliest of '?' and '#' starts the part to encode; -1 results are filtered out, and
        // with neither marker nothing is encoded.
        markers[0] = StringsKt.indexOf(normalized, '?', 0, false);
        markers[1] = StringsKt.indexOf(normalized, '#', 0, false);
        Iterable markerList = ArraysKt.asList(markers);
        List found = new ArrayList();
        for (Object marker : markerList) {
            if (((Number) marker).intValue() >= 0) {
                found.add(marker);
            }
        }
        Integer firstMarker = (Integer) CollectionsKt.minOrNull((Iterable<Integer>) found);
        if (firstMarker != null) {
            int start = firstMarker;
            String head = normalized.substring(0, start);
            StringBuilder builder = new StringBuilder();
            String tail = normalized.substring(start);
            for (int i = 0; i < tail.length(); i++) {
                char charAt = tail.charAt(i);
                // A space and the characters listed become % plus two uppercase hex digits, so a
                // space gives "%20" and '{' gives "%7B"; every other character is kept.
                if (charAt != ' ' && !StringsKt.contains("\"<>\\^`{|}", charAt, false)) {
                    builder.append(charAt);
                } else {
                    builder.append('%');
                    CharsKt.checkRadix(16);
                    String hex = Integer.toString(charAt, 16).toUpperCase(Locale.ROOT);
                    builder.append(StringsKt.padStart(hex, 2, '0'));
                }
            }
            normalized = head.concat(builder.toString());
        }
        // The check uses the original lowercased scheme, so both "socks" and "socks5" URIs must
        // yield a SOCKS endpoint or are rejected.
        if (ArraysKt.toSet(new String[]{"socks", "socks5"}).contains(scheme) && ProxyUris.parseSocksEndpoint(normalized) == null) {
            return InvalidProxyUri.INSTANCE;
        }
        return new ValidProxyUri(normalized);
    }

    /**
     * Merges an edit into the stored subscription field by field: a field takes oldItem's value
     * only where oldItem and newItem differ, otherwise the stored value stays. It returns the save
     * result, or "" when newItem is null, nothing is stored under the id, or the added times
     * differ.
     */
    private Object updateSubscription(String oldSubscriptionId, SubscriptionItem oldItem, SubscriptionItem newItem) {
        String str = "";
        // For a blank id, oldItem is saved under the "" id without merging.
        if (StringsKt.isBlank(oldSubscriptionId)) {
            return AppConfigHandler.saveSubscription("", oldItem);
        }
        if (newItem == null) {
            return str;
        }
        SubscriptionItem existing = AppConfigHandler.getSubscription(oldSubscriptionId);
        // A differing added time means the stored entry differs from the one newItem was read
        // from, so nothing is written.
        if (existing == null || existing.getAddedTime() != newItem.getAddedTime()) {
            return str;
        }
        String str2 = !Intrinsics.areEqual(oldItem.getRemarks(), newItem.getRemarks()) ? oldItem.getRemarks() : existing.getRemarks();
        // URL and its insecure flag are taken over together when either one changed.
        boolean z = !(Intrinsics.areEqual(oldItem.getUrl(), newItem.getUrl()) && oldItem.isAllowInsecureUrl() == newItem.isAllowInsecureUrl());
        // For example, when only the remarks differ between oldItem and newItem, the saved copy
        // changes only its remarks and keeps every other stored value.
        return AppConfigHandler.saveSubscription(oldSubscriptionId, SubscriptionItem.copy(existing, str2, z ? oldItem.getUrl() : existing.getUrl(), oldItem.isEnabled() != newItem.isEnabled() ? oldItem.isEnabled() : existing.isEnabled(), oldItem.isAutoUpdate() != newItem.isAutoUpdate() ? oldItem.isAutoUpdate() : existing.isAutoUpdate(), oldItem.getUpdateInterval() != newItem.getUpdateInterval() ? oldItem.getUpdateInterval() : existing.getUpdateInterval(), !Intrinsics.areEqual(oldItem.getPrevProfile(), newItem.getPrevProfile()) ? oldItem.getPrevProfile() : existing.getPrevProfile(), !Intrinsics.areEqual(oldItem.getNextProfile(), newItem.getNextProfile()) ? oldItem.getNextProfile() : existing.getNextProfile(), !Intrinsics.areEqual(oldItem.getFilter(), newItem.getFilter()) ? oldItem.getFilter() : existing.getFilter(), !Intrinsics.areEqual(oldItem.getExcludeFilter(), newItem.getExcludeFilter()) ? oldItem.getExcludeFilter() : existing.getExcludeFilter(), z ? oldItem.isAllowInsecureUrl() : existing.isAllowInsecureUrl(), !Intrinsics.areEqual(oldItem.getUserAgent(), newItem.getUserAgent()) ? oldItem.getUserAgent() : existing.getUserAgent(), 24));
    }

    /**
     * bootstrapClient runs first and its result is ignored; the returned headers sign a POST to
     * the session path with the challenge body and an empty extra argument.
     */
    private Object requestSecuritySession(Function0 bootstrapClient, NodeClient client, NodeChallenge challenge) {
        bootstrapClient.invoke();
        return client.signedHeaders("POST", "/api/client/v1/nodes/security/session", challenge.getBody(), "");
    }

    /**
     * Marks a start as failed depending on the ordinal of its current outcome: ordinals 0 and 1
     * write FAILURE only if still pending and report whether that write happened; ordinal 3 sets
     * the flag true with nothing written; ordinal 2 leaves everything unchanged.
     */
    private Object failStartOutcome(String id, String token, BooleanFlag callback) {
        boolean updated = false;
        int ordinal = VpnSessionManager.getStartOutcome(id, token).ordinal();
        if (ordinal == 0 || ordinal == 1) {
            updated = VpnSessionManager.setStartOutcomeIfPending(id, token, StartResult.FAILURE);
            callback.value = updated;
        } else if (ordinal == 3) {
            // The flag is set true while the method still returns false.
            callback.value = true;
        } else if (ordinal != 2) {
            Failures.noBranchMatched();
            return null;
        }
        return Boolean.valueOf(updated);
    }

    private Object markStartPending(ClickCallback tokenRefresh, String id, String token) {
        // A null tokenRefresh or a true get() result leads to a PENDING write whose success is
        // returned; a false get() returns null rather than false.
        if (tokenRefresh == null || ((Boolean) tokenRefresh.get()).booleanValue()) {
            return Boolean.valueOf(VpnSessionManager.setStartOutcomeIfPending(id, token, StartResult.PENDING));
        }
        return null;
    }

    /**
     * Reconciles VPN start and stop records: pending starts at or below a cutoff become FAILURE
     * and are stored in failedRecords, stop outcomes are confirmed as SUCCESS for distinct guids,
     * the last confirmed guid is stored, and the daemon is marked STOPPED unless a newer start
     * exists. It returns the list of confirmed guids.
     */
    private Object reconcileStartTransitions(Long cutoff, ResultHolder failedRecords, String exceptGuid) {
        List confirmedStops = VpnSessionManager.loadStopOutcomeRecords();
        Long startCutoff = null;
        // A null cutoff leaves startCutoff null, so every pending start is failed and the daemon
        // state is always written.
        if (cutoff != null) {
            // A confirmed stop without a positive sequence leaves the start cutoff unset.
            boolean unsequenced = false;
            for (Object record : confirmedStops) {
                if (((StopRecord) record).sequence <= 0L) {
                    unsequenced = true;
                    break;
                }
            }
            if (!unsequenced) {
                Long maxSequence = null;
                Iterator records = confirmedStops.iterator();
                if (records.hasNext()) {
                    maxSequence = ((StopRecord) records.next()).sequence;
                    while (records.hasNext()) {
                        Long otherSequence = ((StopRecord) records.next()).sequence;
                        if (maxSequence.compareTo(otherSequence) < 0) {
                            maxSequence = otherSequence;
                        }
                    }
                }
                // The cutoff becomes the larger of the given cutoff and the highest stop sequence,
                // or 0 without records: cutoff 5 with sequences 3 and 8 gives 8, so a pending
                // start with sequence 9 is kept and one with 8 is failed.
                startCutoff = Math.max(cutoff.longValue(), maxSequence != null ? maxSequence.longValue() : 0L);
            }
        }
        List failed = new ArrayList();
        for (Object record : VpnSessionManager.getPendingStopRecords()) {
            StartRecord pendingStop = (StartRecord) record;
            if (startCutoff != null && pendingStop.sequence > startCutoff.longValue()) {
                continue;
            }
            boolean updated = VpnSessionManager.setStartOutcomeIfPending(pendingStop.token, pendingStop.serverGuid, StartResult.FAILURE);
            if (!updated) {
                Log.e("Shadowrocket", "Failed to persist VPN start failure outcome");
            }
            // Only records whose FAILURE write succeeded reach failedRecords; failed writes are
            // logged and left out.
            if (updated) {
                failed.add(record);
            }
        }
        failedRecords.value = failed;
        // Stop records are reloaded here instead of reusing the earlier list, so any records
        // changed by the updates above are seen.
        Iterable stopRecords = VpnSessionManager.loadStopOutcomeRecords();
        List confirmedGuids = new ArrayList(CollectionsKt.collectionSizeOrDefault(stopRecords, 10));
        for (Object record : stopRecords) {
            confirmedGuids.add(((StopRecord) record).guid);
        }
        // Kotlin's minus on a list removes only the first occurrence of exceptGuid.
        List confirmedGuids2 = CollectionsKt.minus(confirmedGuids, exceptGuid);
        List staleGuids = new ArrayList();
        for (Object next2 : confirmedGuids2) {
            String guid = (String) next2;
            if (!StringsKt.isBlank(guid) && !StringsKt.startsWith(guid, "unmanaged-stop:", false)) {
                staleGuids.add(next2);
            }
        }
        List uniqueInactiveGuids = new ArrayList();
        for (Object next3 : (Iterable) CollectionsKt.toList(CollectionsKt.toMutableSet(staleGuids))) {
            String guid2 = (String) next3;
            boolean confirmed;
            // A guid without a stored stop outcome must be unsuperseded, have a stop intent
            // sequence and take a PENDING write before the SUCCESS write is attempted; a guid with
            // a stored outcome goes straight to the SUCCESS write, whose result decides
            // confirmation.
            if (VpnSessionManager.getStopOutcomeRecord(guid2) == null && (VpnSessionManager.isStopSuperseded(guid2, null) || VpnSessionManager.getStopIntentSequence(guid2) == null || !VpnSessionManager.writeStopOutcome(guid2, StopResult.PENDING, null))) {
                confirmed = false;
            } else {
                confirmed = VpnSessionManager.writeStopOutcome(guid2, StopResult.SUCCESS, null);
            }
            if (confirmed) {
                uniqueInactiveGuids.add(next3);
            }
        }
        // The last confirmed guid in list order is stored as the confirmed stop token; with none
        // confirmed nothing is stored.
        String confirm = (String) CollectionsKt.lastOrNull(uniqueInactiveGuids);
        if (confirm == null) {
            confirm = "";
        }
        if (!StringsKt.isBlank(confirm) && !AppConfigHandler.storeString("last_confirmed_stop_token", confirm)) {
            Log.e("Shadowrocket", "Failed to persist confirmed VPN stop token");
        }
        // A stored latest start sequence above the cutoff, such as 9 against 8, leaves the daemon
        // state untouched; a missing value reads as 0.
        if (startCutoff == null || AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L) <= startCutoff.longValue()) {
            if (!VpnSessionManager.setDaemonState(VpnRunState.STOPPED)) {
                Log.e("Shadowrocket", "Failed to persist stopped VPN daemon state");
            }
        }
        return uniqueInactiveGuids;
    }

    private Object dispatchConfirmedStop() {
        // The stop must still be pending for this intent's sequence, and reconcileStaleStop must
        // succeed, before message code 41 is sent with an empty payload.
        if (VpnSessionManager.isStopPending((String) firstArg, ((StopIntent) secondArg).sequence)) {
            if (VpnSessionManager.reconcileStaleStop((Context) thirdArg)) {
                RocketHelper.sendActivityMessage((Context) thirdArg, 41, "");
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Writes a start outcome for id when the stored record allows it and returns whether the
     * outcome is now stored. A non-empty stored text that fails to parse is never overwritten; a
     * blank token, a NONE outcome or a record held by another server guid also writes nothing and
     * returns false.
     */
    private Object recordStartOutcome(String id, String token, StartResult outcome) {
        boolean result = false;
        String existing = AppConfigHandler.settingsStorage().decodeString(VpnSessionManager.vpnStartOutcomeKey(id), "");
        if (existing == null) {
            existing = "";
        }
        StartOutcome record = RecordParser.parseStartOutcome(existing);
        if (existing.length() > 0 && record == null) {
            Log.e("Shadowrocket", "Refusing to overwrite malformed VPN start outcome");
        } else if (!StringsKt.isBlank(token) && outcome != StartResult.NONE && (record == null || Intrinsics.areEqual(record.serverGuid, token))) {
            StartResult current = record != null ? record.result : StartResult.NONE;
            boolean allowed = true;
            // By current ordinal: 0 accepts any outcome but NONE, 1 accepts only SUCCESS or
            // FAILURE, and 2 or 3 accept no change; repeating the current outcome is always
            // allowed.
            if (current != outcome) {
                int ordinal = current.ordinal();
                if (ordinal == 0) {
                    allowed = outcome != StartResult.NONE;
                } else if (ordinal == 1) {
                    allowed = outcome == StartResult.SUCCESS || outcome == StartResult.FAILURE;
                } else if (ordinal == 2 || ordinal == 3) {
                    allowed = current == outcome;
                } else {
                    Failures.noBranchMatched();
                    return null;
                }
            }
            if (allowed) {
                Long sequence;
                // An existing positive sequence is kept, PENDING without one allocates a new
                // sequence, and any other outcome uses 0.
                if (record != null && record.sequence > 0L) {
                    sequence = record.sequence;
                } else if (outcome == StartResult.PENDING) {
                    sequence = AppConfigHandler.allocateSequence(null, null);
                } else {
                    sequence = 0L;
                }
                // A null sequence from allocateSequence writes nothing, and the result stays
                // false.
                if (sequence != null) {
                    long value = sequence;
                    Object previous = record != null ? record.result : null;
                    // The same outcome with the same sequence is reported as stored without
                    // writing again.
                    if (previous == outcome && record.sequence == value) {
                        result = true;
                    } else {
                        // A positive sequence is written as a third line: PENDING for token "abc"
                        // with sequence 7 gives "PENDING\nabc\n7", while FAILURE with sequence 0
                        // gives "FAILURE\nabc".
                        String str = value > 0L ? outcome.name() + "\n" + token + "\n" + value : StringFormat.concat(outcome.name(), "\n", token);
                        result = AppConfigHandler.storeString(VpnSessionManager.vpnStartOutcomeKey(id), str);
                    }
                }
            }
        }
        return Boolean.valueOf(result);
    }
}
