/*
 * Dispatches one of several small callbacks by an integer id, with each case casting the two
 * untyped payload fields to the types it expects. The cases cover several areas: requesting,
 * showing and recording interstitial and splash ads through AdManager and AdShowSession; home
 * navigation and main-activity refresh; saving server profiles and subscriptions with read-back
 * checks and rollback; collecting the profiles behind enabled ruleset outbound tags; and VPN
 * restart and stale-start checks. Side-effect cases return Unit, while the others return a
 * Boolean, a String id, a map or a dispatch result, so the caller must know which case it built.
 * No state is kept between calls beyond the three final fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.impl.WorkDatabase;

import com.evvirio.adx.ApexAdxInterstitial;
import com.evvirio.adx.ApexAdxSplash;
import com.evvirio.adx.domain.ApexAdxError;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.handler.MmkvManager$StoredServerSnapshot;
import com.belvetec.ang.handler.MmkvManager$SubscriptionServersSnapshot;
import com.belvetec.ang.ui.MainActivity;

import com.google.gson.Gson;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

/**
 * Runs one of many small jobs chosen by id; each case casts first and second to the types it
 * expects, so the id and the payload order must match the constructor that was used.
 * Ids 9 to 14, 22, 25 and 26 ran copies of library internals and moved to SwitchTaskLibraryParts;
 * the app never builds them.
 */
public final class SwitchTask implements Function0 {
    /**
     * Selects the switch case in invoke; it is fixed at construction and has no validation, so any
     * id without its own case runs the default branch.
     */
    public final int id;
    /**
     * Both payloads are untyped, and the case for id casts them, so a payload of the wrong type
     * fails with ClassCastException only when invoke runs.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores its first argument in second and its second argument in first, the reverse of the
     * other constructor; the boolean argument is not stored.
     */
    public SwitchTask(Object obj, Object obj2, int i, boolean z) {
        this.id = i;
        this.second = obj;
        this.first = obj2;
    }

    /**
     * Stores the payloads in argument order.
     */
    public SwitchTask(int i, Object obj, Object obj2) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        // A scratch flag shared by cases: case 2 uses it for the ad-free decision, and the default
        // branch returns it, so it stays false unless the reset there succeeds.
        boolean z = false;
        switch (this.id) {
            case 0:
                final AdManager adManager = (AdManager) this.first;
                final MainActivity activity = (MainActivity) this.second;
                // Set before the request is tried, so a splash attempt in case 7 that sees
                // connectedAdPending declines to show while the connection interstitial is
                // pending; this case does not clear it again when the request is refused.
                adManager.connectedAdPending = true;
                // Only when tryConsumeRequest returns true is a new interstitial session built,
                // made currentAd and shown; otherwise nothing further happens here.
                if (adManager.tryConsumeRequest(activity, "vpn_connected_interstitial", adManager.config.interstitial, true)) {
                    VpnInterstitialAd vpnInterstitialAd = new VpnInterstitialAd(adManager, activity, adManager.config.interstitial, AdListener.CONNECTION, new AdTask(adManager, 7));
                    adManager.currentAd = vpnInterstitialAd;
                    vpnInterstitialAd.doShow();
                }
                return Unit.INSTANCE;
            case 1:
                AdManager adManager2 = (AdManager) this.first;
                ApexConfig apexConfig = (ApexConfig) this.second;
                // Once the manager is destroyed, the new config is dropped entirely.
                if (!adManager2.destroyed) {
                    // Equality is taken before the assignment, so the config is replaced in every
                    // case, but only a changed config finishes the current ad and reloads ads.
                    boolean areEqual = Intrinsics.areEqual(adManager2.config, apexConfig);
                    adManager2.config = apexConfig;
                    if (!areEqual) {
                        AdShowSession adShowSession = adManager2.currentAd;
                        if (adShowSession != null) {
                            adShowSession.finish();
                        }
                        adManager2.refreshAds();
                    }
                }
                return Unit.INSTANCE;
            case 2:
                AdManager adManager3 = (AdManager) this.first;
                RewardPolicy rewardPolicy = (RewardPolicy) this.second;
                adManager3.welfareState = rewardPolicy;
                ConsentState consentState = adManager3.getConsentState();
                // The ad-free flag is true only when a policy is present and its adFree field is
                // set.
                if (!(rewardPolicy != null) || !rewardPolicy.adFree) {
                    z = false;
                } else {
                    z = true;
                }
                // A null policy counts as zero remaining unlock time.
                long j = rewardPolicy != null ? rewardPolicy.unlockRemaining : 0L;
                consentState.syncedAt = ((Number) WallClock.INSTANCE.invoke()).longValue();
                // Remaining seconds are clamped to 0..31536000 and then converted to milliseconds,
                // and a policy that is not ad-free yields 0. For example, 7200 gives 7200000 ms,
                // -5 gives 0, and 40000000 is capped at 31536000000 ms.
                consentState.adFreeMillis = z ? RangesKt.coerceIn(j, 0L, 31536000L) * 1000 : 0L;
                consentState.initialized = true;
                // A quota is built from the wall-clock sync time, the elapsed-clock reading and
                // the daily limit only when adFreeMillis is positive; otherwise null is published,
                // which clears any earlier quota for the sink.
                AdFreeQuota adFreeQuota = consentState.adFreeMillis > 0 ? new AdFreeQuota(consentState.adFreeMillis, consentState.syncedAt, ((Number) ElapsedClock.INSTANCE.invoke()).longValue(), ((Number) consentState.dailyLimit.invoke()).intValue()) : null;
                // Anything the sink throws is swallowed, so the ad refresh below still runs after
                // a failed publish.
                try {
                    consentState.sink.publish(adFreeQuota);
                } catch (Throwable unused) {
                }
                // When consent is not ready, the current ad is finished only if its timeout has
                // passed, and ads are then refreshed.
                if (!adManager3.isConsentReady()) {
                    AdShowSession adShowSession2 = adManager3.currentAd;
                    if (adShowSession2 != null) {
                        adShowSession2.finishIfTimedOut();
                    }
                    adManager3.refreshAds();
                }
                return Unit.INSTANCE;
            case 3:
                final VpnInterstitialAd vpnInterstitialAd2 = (VpnInterstitialAd) this.second;
                final AdManager adManager4 = (AdManager) this.first;
                // The fill is reported before the state check, so a load that completes after the
                // session finished or stopped is still counted but never shown.
                vpnInterstitialAd2.tracker.sendFill();
                AdState adState = vpnInterstitialAd2.state;
                if (adState.finished || adState.stopped) {
                    return Unit.INSTANCE;
                }
                Activity activity2 = (Activity) vpnInterstitialAd2.activityRef.get();
                DefaultLogger defaultLogger5 = AdManager.defaultLogger;
                // The gates short-circuit left to right, so the session callback runs only after
                // every other condition holds. Any failed gate, including a lost activity
                // reference or missing window focus, falls through to finish below.
                if (adManager4.isConsentReady() && adManager4.enabled && activity2 != null && AdManager.isActivityResumed(activity2) && activity2.hasWindowFocus() && adManager4.resumed && adManager4.config.enabled && ((Boolean) vpnInterstitialAd2.callback.invoke()).booleanValue()) {
                    ApexAdxInterstitial apexAdxInterstitial = vpnInterstitialAd2.interstitialAd;
                    if (apexAdxInterstitial != null && apexAdxInterstitial.isAdReady()) {
                        // markCompleted guards against a second show of the same session; when it
                        // returns false this case returns without finishing the session.
                        if (vpnInterstitialAd2.markCompleted()) {
                            // The 3000 ms show timeout is armed before show is called, so a show
                            // that never reports back still ends under the "show_timeout" reason.
                            vpnInterstitialAd2.scheduleTimeout(3000L, "show_timeout");
                            ApexAdxInterstitial apexAdxInterstitial2 = vpnInterstitialAd2.interstitialAd;
                            if (apexAdxInterstitial2 != null) {
                                apexAdxInterstitial2.show(activity2, new HashMap());
                                return Unit.INSTANCE;
                            }
                            return Unit.INSTANCE;
                        }
                        return Unit.INSTANCE;
                    }
                }
                // Reached when a gate fails or the ad is absent or not ready, and the session is
                // ended without showing.
                vpnInterstitialAd2.finish();
                return Unit.INSTANCE;
            case 4:
                String str2 = (String) this.first;
                AdShowSession adShowSession3 = (AdShowSession) this.second;
                // A null message skips the error report, but the session is finished either way.
                if (str2 != null) {
                    adShowSession3.reportError(str2, "");
                }
                adShowSession3.finish();
                return Unit.INSTANCE;
            case 5:
                AdShowSession adShowSession4 = (AdShowSession) this.first;
                Function0 callback = (Function0) this.second;
                // The callback is skipped once the session has finished, and an exception from it
                // ends the session as "callback_exception" instead of propagating to the caller.
                if (!adShowSession4.state.finished) {
                    try {
                        callback.invoke();
                    } catch (Throwable th) {
                        adShowSession4.failWithException("callback_exception", th);
                    }
                }
                return Unit.INSTANCE;
            case 6:
                AdManager adManager5 = (AdManager) this.first;
                AdShowSession adShowSession5 = (AdShowSession) this.second;
                DefaultLogger defaultLogger6 = AdManager.defaultLogger;
                FrequencyLimiter frequencyLimiter = (FrequencyLimiter) adManager5.frequencyLazy.getValue();
                String str3 = adShowSession5.placementId;
                long currentTimeMillis = System.currentTimeMillis();
                // The day key is the ISO local date in the system default zone, so the daily count
                // rolls over at local midnight.
                String today = Instant.ofEpochMilli(currentTimeMillis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                SharedPreferences sharedPreferences = frequencyLimiter.prefs;
                // The stored count carries on only when the stored _day equals today; a missing or
                // older day restarts from 0. For example, a count of 5 stored for an earlier day
                // is written back as 1.
                int i = Intrinsics.areEqual(sharedPreferences.getString(str3.concat("_day"), ""), today) ? sharedPreferences.getInt(str3.concat("_count"), 0) : 0;
                // A single editor clears the pending _request key, stamps _shown with the same
                // millis that produced the day key, and writes the day; apply then persists it
                // asynchronously.
                SharedPreferences.Editor editor = sharedPreferences.edit().remove(str3.concat("_request")).putLong(str3.concat("_shown"), currentTimeMillis).putString(str3.concat("_day"), today);
                // The addition is done in long so that a stored count of Integer.MAX_VALUE gives
                // 2147483648 instead of wrapping negative before the saturation below.
                long count = i + 1L;
                // Saturate the daily counter at Integer.MAX_VALUE
                editor.putInt(str3.concat("_count"), (int) (count > 2147483647L ? 2147483647L : count)).apply();
                return Unit.INSTANCE;
            case 7:
                final SplashAd splashAd = (SplashAd) this.second;
                final AdManager adManager6 = (AdManager) this.first;
                // As with the interstitial, the fill is recorded first; this case then stops only
                // for a stopped state, not a finished one.
                splashAd.tracker.sendFill();
                if (splashAd.state.stopped) {
                    return Unit.INSTANCE;
                }
                final Activity activity3 = (Activity) splashAd.activityRef.get();
                final FrameLayout frameLayout = (FrameLayout) splashAd.layoutRef.get();
                DefaultLogger defaultLogger9 = AdManager.defaultLogger;
                // Besides the interstitial gates, a splash also needs no pending connection ad and
                // a host frame that is still attached; the loader callback is evaluated last.
                if (adManager6.isConsentReady() && adManager6.enabled && adManager6.resumed && adManager6.config.enabled && !adManager6.connectedAdPending && activity3 != null && AdManager.isActivityResumed(activity3) && activity3.hasWindowFocus() && frameLayout != null && frameLayout.isAttachedToWindow() && ((Boolean) splashAd.loader.invoke()).booleanValue()) {
                    ApexAdxSplash apexAdxSplash = splashAd.splashAd;
                    if (apexAdxSplash != null && apexAdxSplash.isReady()) {
                        // A session already completed returns here without finishing, so the
                        // earlier show keeps control.
                        if (!splashAd.markCompleted()) {
                            return Unit.INSTANCE;
                        }
                        // A fresh child container filling the host (-1 is MATCH_PARENT) is kept in
                        // splashView and added, and the host is made visible before the timeout is
                        // armed and the ad is shown.
                        FrameLayout frameLayout2 = new FrameLayout(activity3);
                        splashAd.splashView = frameLayout2;
                        frameLayout.addView(frameLayout2, new FrameLayout.LayoutParams(-1, -1));
                        frameLayout.setVisibility(View.VISIBLE);
                        splashAd.scheduleTimeout(3000L, "show_timeout");
                        ApexAdxSplash apexAdxSplash2 = splashAd.splashAd;
                        if (apexAdxSplash2 != null) {
                            apexAdxSplash2.showAd(frameLayout2);
                            return Unit.INSTANCE;
                        }
                        return Unit.INSTANCE;
                    }
                }
                // Any failed gate or an ad that is not ready ends the session without adding
                // views.
                splashAd.finish();
                return Unit.INSTANCE;
            case 8:
                AdShowSession splashAd2 = (SplashAd) this.first;
                ApexAdxError apexAdxError = (ApexAdxError) this.second;
                EventTracker eventTracker = splashAd2.tracker;
                // A null error or a blank code falls back to "load_error", and the no-fill is
                // recorded before the session finishes.
                String errorCode = apexAdxError != null ? apexAdxError.code : null;
                if (errorCode == null || StringsKt.isBlank(errorCode)) {
                    errorCode = "load_error";
                }
                EventTracker.markNoFill(eventTracker, errorCode);
                splashAd2.finish();
                return Unit.INSTANCE;
            case 15:
                CoroutineScope source = (CoroutineScope) this.first;
                Context activityContext = (MainActivity) this.second;
                // Throws if the calling coroutine was cancelled, before any service query is made.
                JobKt.ensureActive(source.getCoroutineContext());
                AtomicBoolean active = MainActivity.ACTIVE;
                Context applicationContext = activityContext.getApplicationContext();
                Boolean serviceState = VpnSessionManager.isVpnServiceAlive(applicationContext);
                // An unknown service state (null) counts as alive, so the result is false only
                // when the service is reported not alive and neither a start nor a stop transition
                // is active.
                return Boolean.valueOf((serviceState != null ? serviceState.booleanValue() : true) || VpnSessionManager.isStartTransitionActive() || VpnSessionManager.isStopTransitionActive());
            case 16:
                MainActivity.handleText((MainActivity) this.second, (String) this.first);
                return Unit.INSTANCE;
            case 17:
                MainActivity mainActivity2 = (MainActivity) this.second;
                Object queuedAction = this.first;
                // The pending action is cleared first, so it cannot be replayed even when the
                // activity is stopped.
                mainActivity2.pendingAction = null;
                // The startup job is launched only while the activity is not stopped; the state
                // refresh and UI update run in both cases.
                if (!mainActivity2.stopped) {
                    CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(mainActivity2), null, null, new MainStartupJob(mainActivity2, null, 7), 3);
                }
                mainActivity2.refreshState();
                mainActivity2.updateUi();
                return Unit.INSTANCE;
            case 18:
                String str10 = (String) this.first;
                ProfileItem profileItem = (ProfileItem) this.second;
                String saveResult = "";
                MmkvManager mmkvManager = MmkvManager.INSTANCE;
                // When journal recovery fails, the save is abandoned and "" is returned with no
                // storage touched.
                if (!MmkvManager.recoverReplacementJournals()) {
                    Log.e("Shadowrocket", "Aborted server save because replacement journals could not be recovered: " + str10);
                } else {
                    // A blank id skips the save preparation, because a fresh guid is generated
                    // below instead.
                    String str13 = !StringsKt.isBlank(str10) ? str10 : null;
                    if (str13 != null) {
                        MmkvManager.prepareServerSave(str13);
                    }
                    Set supported = ProfileValidator.SUPPORTED;
                    if (StringsKt.isBlank(str10)) {
                        Regex pattern = Utils.PATTERN;
                        str10 = Utils.newGuid();
                    }
                    // The four affected values are snapshotted before any write so that the catch
                    // block can put each one back.
                    String decodeString = MmkvManager.serverStorage().decodeString(str10);
                    String decodeString2 = MmkvManager.serverRawStorage().decodeString(str10);
                    String decodeString3 = MmkvManager.mainStorage().decodeString("ANG_CONFIGS");
                    String selectedServer = MmkvManager.getSelectedServer();
                    try {
                        // A profile that fails validation goes straight to the rollback path with
                        // nothing written yet.
                        ProfileValidator.validate(profileItem);
                        Gson json = JsonUtil.serializer;
                        String profileJson = json.toJson(profileItem);
                        boolean encode = MmkvManager.serverStorage().encode(str10, profileJson);
                        MmkvManager.requireWrite("Failed to encode server profile: ".concat(str10), encode);
                        // The raw entry for this id is removed only after the encoded profile has
                        // been written.
                        MmkvManager.serverRawStorage().remove(str10);
                        List serverList = MmkvManager.decodeServerList();
                        ArrayList servers = (ArrayList) serverList;
                        // An id already in the list keeps its position, while a new id is inserted
                        // at the front.
                        boolean contains = servers.contains(str10);
                        if (!contains) {
                            // Evaluates false when the list already holds 50000 ids, and that
                            // result goes to requireWrite before the insert.
                            boolean hasRoom = servers.size() + 1 <= 50000;
                            MmkvManager.requireWrite("Server list is full; not adding profile: ".concat(str10), hasRoom);
                            servers.add(0, str10);
                            boolean encode2 = MmkvManager.mainStorage().encode("ANG_CONFIGS", json.toJson(serverList));
                            MmkvManager.requireWrite("Failed to encode server list for profile: ".concat(str10), encode2);
                            // When nothing is selected yet, the newly added profile becomes the
                            // selection.
                            if (selectedServer == null || StringsKt.isBlank(selectedServer)) {
                                boolean encode3 = MmkvManager.mainStorage().encode("SELECTED_SERVER", str10);
                                MmkvManager.requireWrite("Failed to select newly saved profile: ".concat(str10), encode3);
                            }
                        }
                        // After syncing, the profile, the list and the selection are each read
                        // back and compared with what was written.
                        MmkvManager.syncStorages();
                        MmkvManager.verifyServerProfile(str10, profileJson);
                        boolean listMatches = MmkvManager.decodeServerList().equals(serverList);
                        MmkvManager.requireWrite("Server list read-back failed after profile save: ".concat(str10), listMatches);
                        // The expected selection is the previous non-blank one, else the new id if
                        // it was just added, else null. For example, with no selection and an id
                        // already listed, null is expected.
                        String expectedSelected = null;
                        if (selectedServer != null && !StringsKt.isBlank(selectedServer)) {
                            expectedSelected = selectedServer;
                        }
                        if (expectedSelected == null) {
                            expectedSelected = !contains ? str10 : null;
                        }
                        boolean selectedMatches = Intrinsics.areEqual(MmkvManager.getSelectedServer(), expectedSelected);
                        MmkvManager.requireWrite("Selected profile read-back failed after profile save: ".concat(str10), selectedMatches);
                        // Returns the stored id, which is the generated guid when a blank id was
                        // passed.
                        return str10;
                    } catch (Exception e3) {
                        // Restore the previous values so a partial save does not persist
                        List rollback = CollectionsKt.listOf(new Boolean[]{MmkvManager.restoreValue(MmkvManager.serverStorage(), str10, decodeString), MmkvManager.restoreValue(MmkvManager.serverRawStorage(), str10, decodeString2), MmkvManager.restoreValue(MmkvManager.mainStorage(), "ANG_CONFIGS", decodeString3), MmkvManager.restoreValue(MmkvManager.mainStorage(), "SELECTED_SERVER", selectedServer)});
                        // Hands over one restore result per snapshotted value, in the order
                        // profile, raw, list, selection.
                        MmkvManager.reportRollback("server profile save: ".concat(str10), rollback);
                        Log.e("Shadowrocket", "Failed to durably save server profile: ".concat(str10), e3);
                        saveResult = "";
                    }
                }
                // An empty string signals either an aborted or a rolled-back save.
                return saveResult;
            case 19:
                MmkvManager$SubscriptionServersSnapshot subscriptionSnapshot = (MmkvManager$SubscriptionServersSnapshot) this.first;
                Set set = (Set) this.second;
                List storedServers = subscriptionSnapshot.getServers();
                // The iterator starts past the last element, so snapshots are restored from last
                // to first; the loop ends only through the return below.
                ListIterator iterator = storedServers.listIterator(storedServers.size());
                while (true) {
                    ListIterator listIterator = iterator;
                    if (!listIterator.hasPrevious()) {
                        return Unit.INSTANCE;
                    }
                    MmkvManager$StoredServerSnapshot mmkvManager$StoredServerSnapshot = (MmkvManager$StoredServerSnapshot) listIterator.previous();
                    String guid = mmkvManager$StoredServerSnapshot.getGuid();
                    // The restore flag is whether this guid appears in the given set.
                    MmkvManager.restoreServer(mmkvManager$StoredServerSnapshot.getProfile(), guid, set.contains(mmkvManager$StoredServerSnapshot.getGuid()));
                    String raw = mmkvManager$StoredServerSnapshot.getRaw();
                    // Raw, affiliation and area values are restored only when the snapshot holds a
                    // non-null value for them.
                    if (raw != null) {
                        MmkvManager.restoreServerRaw(mmkvManager$StoredServerSnapshot.getGuid(), raw);
                    }
                    String affiliation = mmkvManager$StoredServerSnapshot.getAffiliation();
                    if (affiliation != null) {
                        boolean encode4 = MmkvManager.subscriptionAffiliationStorage().encode(mmkvManager$StoredServerSnapshot.getGuid(), affiliation);
                        MmkvManager.requireWrite("Failed to encode subscription affiliation: " + mmkvManager$StoredServerSnapshot.getGuid(), encode4);
                    }
                    String area = mmkvManager$StoredServerSnapshot.getArea();
                    if (area != null) {
                        boolean encode5 = MmkvManager.subscriptionAreaStorage().encode(mmkvManager$StoredServerSnapshot.getGuid(), area);
                        MmkvManager.requireWrite("Failed to encode subscription area: " + mmkvManager$StoredServerSnapshot.getGuid(), encode5);
                    }
                }
            case 20:
                String str15 = (String) this.first;
                SubscriptionItem subscriptionItem = (SubscriptionItem) this.second;
                String subscriptionResult = "";
                // When storage is not ready, "" is returned and nothing is written.
                if (MmkvManager.ensureStorageReady(true)) {
                    if (StringsKt.isBlank(str15)) {
                        Regex pattern2 = Utils.PATTERN;
                        str15 = Utils.newGuid();
                    }
                    // Prior payload and index values are captured for the rollback in the catch
                    // block.
                    String decodeString4 = MmkvManager.subStorage().decodeString(str15);
                    String decodeString5 = MmkvManager.mainStorage().decodeString("SUB_IDS");
                    try {
                        String subscriptionJson = JsonUtil.serializer.toJson(subscriptionItem);
                        boolean encode6 = MmkvManager.subStorage().encode(str15, subscriptionJson);
                        MmkvManager.requireWrite("Failed to encode subscription payload: ".concat(str15), encode6);
                        ArrayList subIds = MmkvManager.decodeSubsList();
                        // New subscription ids are appended to the end of the index, unlike server
                        // ids, which are prepended; existing ids are left in place.
                        if (!subIds.contains(str15)) {
                            subIds.add(str15);
                            boolean indexEncoded = MmkvManager.encodeSubsList(subIds);
                            MmkvManager.requireWrite("Failed to encode subscription index: ".concat(str15), indexEncoded);
                        }
                        // Both stores are synced before the payload and index are read back and
                        // checked.
                        MmkvManager.subStorage().sync();
                        MmkvManager.mainStorage().sync();
                        boolean areEqual3 = Intrinsics.areEqual(MmkvManager.subStorage().decodeString(str15), subscriptionJson);
                        MmkvManager.requireWrite("Subscription payload read-back failed: ".concat(str15), areEqual3);
                        boolean contains2 = MmkvManager.decodeSubsList().contains(str15);
                        MmkvManager.requireWrite("Subscription index read-back failed: ".concat(str15), contains2);
                        subscriptionResult = str15;
                    } catch (Exception e4) {
                        List rollback2 = CollectionsKt.listOf(new Boolean[]{MmkvManager.restoreValue(MmkvManager.subStorage(), str15, decodeString4), MmkvManager.restoreValue(MmkvManager.mainStorage(), "SUB_IDS", decodeString5)});
                        MmkvManager.reportRollback("subscription save: ".concat(str15), rollback2);
                        Log.e("Shadowrocket", "Failed to durably save subscription: ".concat(str15), e4);
                    }
                }
                return subscriptionResult;
            case 21:
                Iterable list2 = (List) this.first;
                ProfileStore resolver = (ProfileStore) this.second;
                // The LinkedHashMap keeps the order in which rules first name each tag, and each
                // tag appears at most once.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (RulesetItem rulesetItem : (Iterable<RulesetItem>) list2) {
                    String tag = StringsKt.trim(rulesetItem.getOutboundTag()).toString();
                    // A rule counts only when it is enabled and its trimmed tag is non-blank, not
                    // built in and not yet mapped. For example, the tags " proxyA " and "proxyA"
                    // produce a single "proxyA" entry.
                    if (rulesetItem.getEnabled() && !StringsKt.isBlank(tag) && !OutboundTags.BUILT_IN.contains(tag) && !linkedHashMap.containsKey(tag)) {
                        // The trimmed tag is looked up as a profile key, and missing or unusable
                        // profiles are skipped.
                        ProfileItem profileItem2 = (ProfileItem) resolver.profiles.get(tag);
                        if (profileItem2 != null && ProfileStore.isUsable(profileItem2)) {
                            linkedHashMap.put(tag, profileItem2);
                        }
                    }
                }
                return linkedHashMap;
            case 23:
                HomeView homeView = (HomeView) this.first;
                HomeEntry homeEntry = (HomeEntry) this.second;
                // Opens the section that the tapped entry targets.
                homeView.viewModel.openSection(homeEntry.target);
                return Unit.INSTANCE;
            case 24:
                HomeView homeView2 = (HomeView) this.first;
                RewardItem rewardItem = (RewardItem) this.second;
                // The route is the "ad_policy:" prefix followed by the reward id.
                homeView2.viewModel.navigate("ad_policy:".concat(rewardItem.id));
                return Unit.INSTANCE;
            case 27:
                RestartSession restartSession = (RestartSession) this.first;
                Context context = (Context) this.second;
                VpnSessionManager vpnSessionManager2 = VpnSessionManager.INSTANCE;
                // The restart is dispatched only while this snapshot is current, no newer stop
                // outcome or unconfirmed stop exists, and no start or stop transition is active;
                // otherwise NOT_DISPATCHED is returned without starting.
                return (VpnSessionManager.isCurrentSnapshot(restartSession) && !VpnSessionManager.hasNewerStopOutcome(restartSession) && !VpnSessionManager.hasUnconfirmedStop() && !VpnSessionManager.isStartTransitionActive() && !VpnSessionManager.isStopTransitionActive()) ? VpnSessionManager.startVpn(vpnSessionManager2, context, null, restartSession.serverGuid, null, restartSession, null, 210) : DispatchResult.NOT_DISPATCHED;
            default:
                // Handles every id that has no case of its own.
                Context context2 = (Context) this.first;
                BooleanFlag flag = (BooleanFlag) this.second;
                VpnRunState state = VpnSessionManager.currentState();
                long decodeLong = MmkvManager.settingsStorage().decodeLong("vpn_daemon_start_requested_at", 0L);
                long currentTimeMillis2 = System.currentTimeMillis();
                VpnRunState vpnRunState = VpnRunState.STOPPED;
                boolean startSettled;
                // A start counts as unsettled only while the state is STARTING, a positive request
                // time is stored, and fewer than 25 s have passed; every other state counts as
                // settled.
                if (state != vpnRunState && state == VpnRunState.STARTING && decodeLong > 0L) {
                    // A negative elapsed time, as when the wall clock moves back, is clamped to 0,
                    // which keeps the start unsettled. For example, 10 s elapsed is unsettled,
                    // while 30 s is settled.
                    long elapsed = currentTimeMillis2 - decodeLong;
                    // A start request younger than 25 s is still considered in progress
                    startSettled = (elapsed < 0L ? 0L : elapsed) >= 25000L;
                } else {
                    startSettled = true;
                }
                // A start is pending when a session with a sequence at least the stored latest
                // start sequence is found.
                boolean hasPendingStart = VpnSessionManager.findNewestSequenceAtLeast(MmkvManager.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L)) != null;
                // The flag is raised and false returned when a fresh start has no pending session,
                // or when the service is not definitely reported dead (true or null). Otherwise
                // the running guid is cleared and the daemon is set to STOPPED; the state change
                // is attempted only after the clear succeeds, and the result is true only if both
                // succeed.
                if (!startSettled && !hasPendingStart || !Intrinsics.areEqual(VpnSessionManager.isVpnServiceAlive(context2), Boolean.FALSE)) {
                    flag.value = true;
                } else if (MmkvManager.encodeSetting("running_server_guid", "") && VpnSessionManager.setDaemonState(vpnRunState)) {
                    z = true;
                }
                return Boolean.valueOf(z);
        }
    }
}
