package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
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

/**
 * Runs one of many small jobs chosen by id; each case casts first and second to the types it
 * expects, so the id and the payload order must match the constructor that was used.
 */
public final class SwitchTask implements xr0 {
    public final int id;
    public final Object first;
    public final Object second;

    /**
     * Argument order is swapped here: obj goes into second and obj2 into first. The boolean is not
     * used and only tells this overload apart from the other one.
     */
    public SwitchTask(Object obj, Object obj2, int i, boolean z) {
        this.id = i;
        this.second = obj;
        this.first = obj2;
    }

    public SwitchTask(int i, Object obj, Object obj2) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Removes one registration under the yg2.b lock. Only when the last key is gone is the shared
     * callback yg2.a unregistered and the yg2 flags reset, so other registrations keep it alive.
     */
    private final Object removeNetworkCallback() {
        l90 key = (l90) this.first;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.second;
        synchronized (yg2.b) {
            Map map = yg2.c;
            map.remove(key);
            if (map.isEmpty()) {
                sa1 logger = sa1.d();
                int level = f93.a;
                connectivityManager.unregisterNetworkCallback(yg2.a);
                yg2.f = false;
                yg2.d = null;
                yg2.e = false;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object a() {
        boolean z = false;
        switch (this.id) {
            case 0:
                final AdManager adManager = (AdManager) this.first;
                final MainActivity activity = (MainActivity) this.second;
                // Set before the request check, so it stays set even when no interstitial is
                // shown. The splash path in case 7 will not show while this flag is set.
                adManager.connectedAdPending = true;
                if (adManager.tryConsumeRequest(activity, "vpn_connected_interstitial", adManager.config.interstitial, true)) {
                    VpnInterstitialAd vpnInterstitialAd = new VpnInterstitialAd(adManager, activity, adManager.config.interstitial, AdListener.CONNECTION, new StateSupplier(adManager, 7));
                    adManager.currentAd = vpnInterstitialAd;
                    vpnInterstitialAd.doShow();
                }
                return Unit.INSTANCE;
            case 1:
                AdManager adManager2 = (AdManager) this.first;
                ApexConfig apexConfig = (ApexConfig) this.second;
                if (!adManager2.destroyed) {
                    // Compared before the config is overwritten. An unchanged config keeps the
                    // current ad running, and a destroyed manager ignores the update.
                    boolean areEqual = cb3.c(adManager2.config, apexConfig);
                    adManager2.config = apexConfig;
                    if (!areEqual) {
                        AdSession2 adSession2 = adManager2.currentAd;
                        if (adSession2 != null) {
                            adSession2.finish();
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
                // A null policy and a policy that is not ad-free both lead to adFreeMillis of 0.
                if (!(rewardPolicy != null) || !rewardPolicy.adFree) {
                    z = false;
                } else {
                    z = true;
                }
                long j = rewardPolicy != null ? rewardPolicy.unlockRemaining : 0L;
                consentState.syncedAt = ((Number) CurrentTime.supplier.a()).longValue();
                consentState.adFreeMillis = z ? jx2.n(j, 0L, 31536000L) * 1000 : 0L;
                consentState.initialized = true;
                // A quota is built only for a positive ad-free time. Otherwise null is published.
                AdFreeQuota adFreeQuota = consentState.adFreeMillis > 0 ? new AdFreeQuota(consentState.adFreeMillis, consentState.syncedAt, ((Number) ElapsedTime.supplier.a()).longValue(), ((Number) consentState.dailyLimit.a()).intValue()) : null;
                // A failing sink must not stop the ad refresh below, so its exception is dropped.
                try {
                    consentState.sink.publish(adFreeQuota);
                } catch (Throwable unused) {
                }
                if (!adManager3.isConsentReady()) {
                    AdSession2 adSession22 = adManager3.currentAd;
                    if (adSession22 != null) {
                        adSession22.finishIfTimedOut();
                    }
                    adManager3.refreshAds();
                }
                return Unit.INSTANCE;
            case 3:
                final VpnInterstitialAd vpnInterstitialAd2 = (VpnInterstitialAd) this.second;
                final AdManager adManager4 = (AdManager) this.first;
                // The tracker is cancelled first so a finished or stopped session returns without
                // being finished a second time.
                vpnInterstitialAd2.tracker.sendFill();
                AdState adState = vpnInterstitialAd2.state;
                if (adState.finished || adState.stopped) {
                    return Unit.INSTANCE;
                }
                Activity activity2 = (Activity) vpnInterstitialAd2.activityRef.get();
                DefaultLogger defaultLogger5 = AdManager.defaultLogger;
                // If any gate fails, or the interstitial is missing or not ready, the session is
                // finished at the bottom. A failed markShowing returns without finishing it.
                if (adManager4.isConsentReady() && adManager4.enabled && activity2 != null && AdManager.isActivityResumed(activity2) && activity2.hasWindowFocus() && adManager4.resumed && adManager4.config.enabled && ((Boolean) vpnInterstitialAd2.callback.a()).booleanValue()) {
                    ApexAdxInterstitial apexAdxInterstitial = vpnInterstitialAd2.interstitialAd;
                    if (apexAdxInterstitial != null && apexAdxInterstitial.isAdReady()) {
                        if (vpnInterstitialAd2.markCompleted()) {
                            // The 3000 ms timeout is armed before show() so a show that never
                            // reports back still ends the session.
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
                vpnInterstitialAd2.finish();
                return Unit.INSTANCE;
            case 4:
                String str2 = (String) this.first;
                AdSession2 adSession23 = (AdSession2) this.second;
                // A null message skips reporting, but the session is finished either way.
                if (str2 != null) {
                    adSession23.reportError(str2, "");
                }
                adSession23.finish();
                return Unit.INSTANCE;
            case 5:
                AdSession2 adSession24 = (AdSession2) this.first;
                xr0 callback = (xr0) this.second;
                // Callbacks that arrive after the session finished are ignored. A throwing
                // callback fails the session instead of propagating.
                if (!adSession24.state.finished) {
                    try {
                        callback.a();
                    } catch (Throwable th) {
                        adSession24.failWithException("callback_exception", th);
                    }
                }
                return Unit.INSTANCE;
            case 6:
                AdManager adManager5 = (AdManager) this.first;
                AdSession2 adSession25 = (AdSession2) this.second;
                DefaultLogger defaultLogger6 = AdManager.defaultLogger;
                FrequencyLimiter frequencyLimiter = (FrequencyLimiter) adManager5.frequencyLazy.getValue();
                String str3 = adSession25.placementId;
                long currentTimeMillis = System.currentTimeMillis();
                // The day key is the local date in the system zone in ISO form. The counter
                // restarts when the stored _day differs. For example, a stored count of 4 for
                // today becomes 5, and a count from an earlier day becomes 1.
                String today = Instant.ofEpochMilli(currentTimeMillis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                SharedPreferences sharedPreferences = frequencyLimiter.prefs;
                int i = cb3.c(sharedPreferences.getString(str3.concat("_day"), ""), today) ? sharedPreferences.getInt(str3.concat("_count"), 0) : 0;
                // Showing clears the pending _request key and records the show time for the slot.
                SharedPreferences.Editor editor = sharedPreferences.edit().remove(str3.concat("_request")).putLong(str3.concat("_shown"), currentTimeMillis).putString(str3.concat("_day"), today);
                // Adding in long keeps i + 1 from wrapping past Integer.MAX_VALUE before the cap
                // below.
                long count = i + 1L;
                // Saturate the daily counter at Integer.MAX_VALUE
                editor.putInt(str3.concat("_count"), (int) (count > 2147483647L ? 2147483647L : count)).apply();
                return Unit.INSTANCE;
            case 7:
                final SplashAd splashAd = (SplashAd) this.second;
                final AdManager adManager6 = (AdManager) this.first;
                splashAd.tracker.sendFill();
                // Only stopped is checked here. The session is finished below if any gate fails.
                if (splashAd.state.stopped) {
                    return Unit.INSTANCE;
                }
                final Activity activity3 = (Activity) splashAd.activityRef.get();
                final FrameLayout frameLayout = (FrameLayout) splashAd.layoutRef.get();
                DefaultLogger defaultLogger9 = AdManager.defaultLogger;
                // The !connectedAdPending gate makes the splash yield to the connection
                // interstitial set up in case 0.
                if (adManager6.isConsentReady() && adManager6.enabled && adManager6.resumed && adManager6.config.enabled && !adManager6.connectedAdPending && activity3 != null && AdManager.isActivityResumed(activity3) && activity3.hasWindowFocus() && frameLayout != null && frameLayout.isAttachedToWindow() && ((Boolean) splashAd.loader.a()).booleanValue()) {
                    ApexAdxSplash apexAdxSplash = splashAd.splashAd;
                    if (apexAdxSplash != null && apexAdxSplash.isReady()) {
                        if (!splashAd.markCompleted()) {
                            return Unit.INSTANCE;
                        }
                        // A fresh child container fills the host (-1 is MATCH_PARENT, 0 is
                        // VISIBLE). It is kept in adContainer so the ad view lives in its own
                        // layer.
                        FrameLayout frameLayout2 = new FrameLayout(activity3);
                        splashAd.splashView = frameLayout2;
                        frameLayout.addView(frameLayout2, new FrameLayout.LayoutParams(-1, -1));
                        frameLayout.setVisibility(0);
                        splashAd.scheduleTimeout(3000L, "show_timeout");
                        ApexAdxSplash apexAdxSplash2 = splashAd.splashAd;
                        if (apexAdxSplash2 != null) {
                            apexAdxSplash2.showAd(frameLayout2);
                            return Unit.INSTANCE;
                        }
                        return Unit.INSTANCE;
                    }
                }
                splashAd.finish();
                return Unit.INSTANCE;
            case 8:
                AdSession2 splashAd2 = (SplashAd) this.first;
                ApexAdxError apexAdxError = (ApexAdxError) this.second;
                EventTracker eventTracker = splashAd2.tracker;
                String errorCode = apexAdxError != null ? apexAdxError.code : null;
                // A missing or blank error code is reported as "load_error".
                if (errorCode == null || fl2.P(errorCode)) {
                    errorCode = "load_error";
                }
                EventTracker.markNoFill(eventTracker, errorCode);
                splashAd2.finish();
                return Unit.INSTANCE;
            case 9:
                wi controller = (wi) this.first;
                vi listener = (vi) this.second;
                l10 tracker = controller.a;
                synchronized (tracker.c) {
                    // tracker.d() runs only when this call actually removed the listener and left
                    // the set empty, all under tracker.c.
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d();
                    }
                }
                return Unit.INSTANCE;
            case 10:
                s93 impl = (s93) this.first;
                UUID uuid = (UUID) this.second;
                WorkDatabase workDatabase = impl.m;
                workDatabase.p(new MultiTaskRunnable(18, impl, uuid));
                kb2.b(impl.l, workDatabase, impl.o);
                return Unit.INSTANCE;
            case 11:
                return jx2.U(new tr1((ProviderKey) this.first, (DatabaseProvider) this.second));
            case 12:
                gx0 connection = (gx0) this.first;
                nx0 stream = (nx0) this.second;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    connection.a.b(stream);
                } catch (IOException e) {
                    cu1 platform = cu1.a;
                    // A listener failure is logged and the stream is reset with PROTOCOL_ERROR. A
                    // failure of that reset is ignored.
                    cu1.a.i(4, e, "Http2Connection.Listener failure for " + connection.c);
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        stream.d(gi0.PROTOCOL_ERROR, e);
                    } catch (IOException unused2) {
                    }
                }
                return Unit.INSTANCE;
            case 13:
                fx0 reader = (fx0) this.first;
                df2 settings = (df2) this.second;
                l32 ref = new l32();
                gx0 connection2 = reader.b;
                long delta;
                nx0[] streams;
                // Both locks are held in the order x, then the connection. Merging copies the
                // previous values first and lets each id set in the new frame override them. For
                // example, previous ids {4} and new ids {4, 7} give id 4 and id 7 from the new
                // frame.
                synchronized (connection2.x) {
                    synchronized (connection2) {
                        df2 previous = connection2.s;
                        df2 merged = new df2();
                        for (int i2 = 0; i2 < 10; i2++) {
                            if (((1 << i2) & previous.a) != 0) {
                                merged.b(i2, previous.b[i2]);
                            }
                        }
                        for (int i3 = 0; i3 < 10; i3++) {
                            if (((1 << i3) & settings.a) != 0) {
                                merged.b(i3, settings.b[i3]);
                            }
                        }
                        ref.a = merged;
                        // The stream array is copied only for a nonzero delta with open streams,
                        // so the per-stream update below runs after the connection locks are
                        // released.
                        delta = (long) merged.a() - previous.a();
                        if (delta != 0L && !connection2.b.isEmpty()) {
                            streams = (nx0[]) connection2.b.values().toArray(new nx0[0]);
                        } else {
                            streams = null;
                        }
                        df2 current = (df2) ref.a;
                        connection2.s = current;
                        // The listener callback (case 14) is queued while the merged settings are
                        // already stored in s, so it sees the same object.
                        yq2.c(connection2.j, connection2.c + " onSettings", 0L, new SwitchTask(14, connection2, ref), 6);
                    }
                    try {
                        // If writing the settings fails, the connection is closed with
                        // PROTOCOL_ERROR as both codes.
                        connection2.x.d((df2) ref.a);
                    } catch (IOException e2) {
                        gi0 protocolError = gi0.PROTOCOL_ERROR;
                        connection2.d(protocolError, protocolError, e2);
                    }
                }
                // Each stream is adjusted under its own monitor. Waiters on a stream are woken
                // only when delta is positive.
                if (streams != null) {
                    for (nx0 stream2 : streams) {
                        synchronized (stream2) {
                            stream2.e += delta;
                            if (delta > 0L) {
                                stream2.notifyAll();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 14:
                gx0 connection3 = (gx0) this.first;
                l32 ref2 = (l32) this.second;
                connection3.a.a(connection3, (df2) ref2.a);
                return Unit.INSTANCE;
            case 15:
                e40 source = (e40) this.first;
                Context activityContext = (MainActivity) this.second;
                r93.t(source.E());
                AtomicBoolean active = MainActivity.ACTIVE;
                VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
                Context applicationContext = activityContext.getApplicationContext();
                Boolean serviceState = VpnSessionManager.queryServiceState(applicationContext);
                // An unknown (null) service state counts as running. The result is also true while
                // a start or stop is pending.
                return Boolean.valueOf((serviceState != null ? serviceState.booleanValue() : true) || VpnSessionManager.isStartPending() || VpnSessionManager.isStopPending());
            case 16:
                MainActivity.handleText((MainActivity) this.second, (String) this.first);
                return Unit.INSTANCE;
            case 17:
                MainActivity mainActivity2 = (MainActivity) this.second;
                QueuedAction queuedAction = (QueuedAction) this.first;
                // The pending task is cleared first. The coroutine starts only when the activity
                // is not stopped, but state and UI refresh in every case.
                mainActivity2.pendingTask = null;
                if (!mainActivity2.stopped) {
                    ud1.N(jx2.J(mainActivity2), null, null, new BranchingCoroutine(mainActivity2, queuedAction, null, 7), 3);
                }
                mainActivity2.refreshState();
                mainActivity2.updateUi();
                return Unit.INSTANCE;
            case 18:
                String str10 = (String) this.first;
                ProfileItem profileItem = (ProfileItem) this.second;
                String saveResult = "";
                MmkvManager mmkvManager = MmkvManager.INSTANCE;
                // If journal recovery fails, nothing is written and "" is returned.
                if (!MmkvManager.recoverReplacementJournals()) {
                    Log.e("Shadowrocket", "Aborted server save because replacement journals could not be recovered: " + str10);
                } else {
                    // prepareServerSave runs only for a caller-supplied id. A blank id is replaced
                    // by a new guid just below.
                    String str13 = !fl2.P(str10) ? str10 : null;
                    if (str13 != null) {
                        MmkvManager.prepareServerSave(str13);
                    }
                    Set supported = ProfileValidator.SUPPORTED;
                    if (fl2.P(str10)) {
                        z32 pattern = Utils.PATTERN;
                        str10 = Utils.newGuid();
                    }
                    // These previous values are captured before any write so the catch block can
                    // put them back.
                    String decodeString = MmkvManager.serverStorage().decodeString(str10);
                    String decodeString2 = MmkvManager.serverRawStorage().decodeString(str10);
                    String decodeString3 = MmkvManager.mainStorage().decodeString("ANG_CONFIGS");
                    String selectedServer = MmkvManager.getSelectedServer();
                    try {
                        ProfileValidator.validate(profileItem);
                        xu0 json = JsonUtil.json;
                        String profileJson = json.f(profileItem);
                        boolean encode = MmkvManager.serverStorage().encode(str10, profileJson);
                        MmkvManager.requireWrite("Failed to encode server profile: ".concat(str10), encode);
                        // The raw entry is dropped so only the newly encoded profile remains for
                        // this id.
                        MmkvManager.serverRawStorage().remove(str10);
                        List serverList = MmkvManager.decodeServerList();
                        // servers is the same list object as serverList, so the add below is what
                        // gets encoded and compared on read-back.
                        ArrayList servers = (ArrayList) serverList;
                        boolean contains = servers.contains(str10);
                        if (!contains) {
                            // The list is capped at 50000 entries. A new id goes to the front of
                            // the list.
                            boolean hasRoom = servers.size() + 1 <= 50000;
                            MmkvManager.requireWrite("Server list is full; not adding profile: ".concat(str10), hasRoom);
                            servers.add(0, str10);
                            boolean encode2 = MmkvManager.mainStorage().encode("ANG_CONFIGS", json.f(serverList));
                            MmkvManager.requireWrite("Failed to encode server list for profile: ".concat(str10), encode2);
                            // A new profile becomes selected only when nothing was selected
                            // before.
                            if (selectedServer == null || fl2.P(selectedServer)) {
                                boolean encode3 = MmkvManager.mainStorage().encode("SELECTED_SERVER", str10);
                                MmkvManager.requireWrite("Failed to select newly saved profile: ".concat(str10), encode3);
                            }
                        }
                        // Storages are synced before the read-back checks, so a save that is not
                        // durable is caught here.
                        MmkvManager.syncStorages();
                        MmkvManager.verifyServerProfile(str10, profileJson);
                        boolean listMatches = MmkvManager.decodeServerList().equals(serverList);
                        MmkvManager.requireWrite("Server list read-back failed after profile save: ".concat(str10), listMatches);
                        // Expected selection is the previous non-blank one, or else the new id if
                        // it was just added, or else null.
                        String expectedSelected = null;
                        if (selectedServer != null && !fl2.P(selectedServer)) {
                            expectedSelected = selectedServer;
                        }
                        if (expectedSelected == null) {
                            expectedSelected = !contains ? str10 : null;
                        }
                        boolean selectedMatches = cb3.c(MmkvManager.getSelectedServer(), expectedSelected);
                        MmkvManager.requireWrite("Selected profile read-back failed after profile save: ".concat(str10), selectedMatches);
                        return str10;
                    } catch (Exception e3) {
                        // Restore the previous values so a partial save does not persist
                        List rollback = kx.O0(new Boolean[]{MmkvManager.restoreValue(MmkvManager.serverStorage(), str10, decodeString), MmkvManager.restoreValue(MmkvManager.serverRawStorage(), str10, decodeString2), MmkvManager.restoreValue(MmkvManager.mainStorage(), "ANG_CONFIGS", decodeString3), MmkvManager.restoreValue(MmkvManager.mainStorage(), "SELECTED_SERVER", selectedServer)});
                        // Each restoreValue result is reported. The method then returns "" as a
                        // failed save.
                        MmkvManager.reportRollback("server profile save: ".concat(str10), rollback);
                        Log.e("Shadowrocket", "Failed to durably save server profile: ".concat(str10), e3);
                        saveResult = "";
                    }
                }
                return saveResult;
            case 19:
                MmkvManager$SubscriptionServersSnapshot subscriptionSnapshot = (MmkvManager$SubscriptionServersSnapshot) this.first;
                Set set = (Set) this.second;
                List storedServers = subscriptionSnapshot.getServers();
                // Snapshots are walked from last to first via previous(). Membership in the set is
                // passed to restoreServer for each guid.
                Iterator iterator = new vf1(storedServers).iterator();
                while (true) {
                    ListIterator listIterator = ((s62) iterator).b;
                    if (!listIterator.hasPrevious()) {
                        return Unit.INSTANCE;
                    }
                    MmkvManager$StoredServerSnapshot mmkvManager$StoredServerSnapshot = (MmkvManager$StoredServerSnapshot) listIterator.previous();
                    MmkvManager mmkvManager2 = MmkvManager.INSTANCE;
                    String guid = mmkvManager$StoredServerSnapshot.getGuid();
                    MmkvManager.restoreServer(mmkvManager$StoredServerSnapshot.getProfile(), guid, set.contains(mmkvManager$StoredServerSnapshot.getGuid()));
                    String raw = mmkvManager$StoredServerSnapshot.getRaw();
                    // Raw, affiliation and area entries are written only when the snapshot has
                    // them.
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
                MmkvManager mmkvManager4 = MmkvManager.INSTANCE;
                // If storage is not ready, no write happens and "" is returned.
                if (MmkvManager.ensureStorageReady(true)) {
                    if (fl2.P(str15)) {
                        z32 pattern2 = Utils.PATTERN;
                        str15 = Utils.newGuid();
                    }
                    // Old payload and index are captured for rollback before writing.
                    String decodeString4 = MmkvManager.subStorage().decodeString(str15);
                    String decodeString5 = MmkvManager.mainStorage().decodeString("SUB_IDS");
                    try {
                        String subscriptionJson = JsonUtil.json.f(subscriptionItem);
                        boolean encode6 = MmkvManager.subStorage().encode(str15, subscriptionJson);
                        MmkvManager.requireWrite("Failed to encode subscription payload: ".concat(str15), encode6);
                        ArrayList subIds = MmkvManager.decodeSubsList();
                        // New ids are appended at the end, and an id already present is not added
                        // twice.
                        if (!subIds.contains(str15)) {
                            subIds.add(str15);
                            boolean indexEncoded = MmkvManager.encodeSubsList(subIds);
                            MmkvManager.requireWrite("Failed to encode subscription index: ".concat(str15), indexEncoded);
                        }
                        // Both storages are synced before read-back. Any failure rolls back and
                        // returns "".
                        MmkvManager.subStorage().sync();
                        MmkvManager.mainStorage().sync();
                        boolean areEqual3 = cb3.c(MmkvManager.subStorage().decodeString(str15), subscriptionJson);
                        MmkvManager.requireWrite("Subscription payload read-back failed: ".concat(str15), areEqual3);
                        boolean contains2 = MmkvManager.decodeSubsList().contains(str15);
                        MmkvManager.requireWrite("Subscription index read-back failed: ".concat(str15), contains2);
                        subscriptionResult = str15;
                    } catch (Exception e4) {
                        List rollback2 = kx.O0(new Boolean[]{MmkvManager.restoreValue(MmkvManager.subStorage(), str15, decodeString4), MmkvManager.restoreValue(MmkvManager.mainStorage(), "SUB_IDS", decodeString5)});
                        MmkvManager.reportRollback("subscription save: ".concat(str15), rollback2);
                        Log.e("Shadowrocket", "Failed to durably save subscription: ".concat(str15), e4);
                    }
                }
                return subscriptionResult;
            case 21:
                Iterable list2 = (List) this.first;
                RulesetResolver resolver = (RulesetResolver) this.second;
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (RulesetItem rulesetItem : (Iterable<RulesetItem>) list2) {
                    String tag = fl2.l0(rulesetItem.getOutboundTag()).toString();
                    // Rules that are disabled, have a blank or reserved tag, or repeat a tag
                    // already mapped are skipped. Insertion order follows the rule list.
                    if (rulesetItem.getEnabled() && !fl2.P(tag) && !ReservedTags.VALUES.contains(tag) && !linkedHashMap.containsKey(tag)) {
                        ProfileItem profileItem2 = (ProfileItem) resolver.profiles.get(tag);
                        // A missing or unusable profile leaves the tag unmapped.
                        if (profileItem2 != null && RulesetResolver.isUsable(profileItem2)) {
                            linkedHashMap.put(tag, profileItem2);
                        }
                    }
                }
                return linkedHashMap;
            case 22:
                z32 regex = (z32) this.first;
                String input = (String) this.second;
                Matcher matcher = regex.a.matcher(input);
                return bm.c(matcher, 0, input);
            case 23:
                HomeView homeView = (HomeView) this.first;
                HomeEntry homeEntry = (HomeEntry) this.second;
                homeView.actions.open(homeEntry.target);
                return Unit.INSTANCE;
            case 24:
                HomeView homeView2 = (HomeView) this.first;
                RewardItem rewardItem = (RewardItem) this.second;
                // The route id is "ad_policy:" followed by the reward id.
                homeView2.actions.openRoute("ad_policy:".concat(rewardItem.id));
                return Unit.INSTANCE;
            case 25:
                return removeNetworkCallback();
            case 26:
                return ((q0) this.first).f((WorkDatabase) this.second);
            case 27:
                RestartSession restartSession = (RestartSession) this.first;
                Context context = (Context) this.second;
                VpnSessionManager vpnSessionManager2 = VpnSessionManager.INSTANCE;
                // A restart is dispatched only when it is allowed, not already queued, and no
                // other start, stop or busy state is active. Otherwise NOT_DISPATCHED is returned.
                return (VpnSessionManager.canRestart(restartSession) && !VpnSessionManager.isRestartQueued(restartSession) && !VpnSessionManager.isBusy() && !VpnSessionManager.isStartPending() && !VpnSessionManager.isStopPending()) ? VpnSessionManager.dispatchStart$default(vpnSessionManager2, context, null, restartSession.source, null, restartSession, null, 210) : DispatchResult.NOT_DISPATCHED;
            default:
                Context context2 = (Context) this.first;
                i32 flag = (i32) this.second;
                VpnSessionManager vpnSessionManager3 = VpnSessionManager.INSTANCE;
                VpnRunState state = VpnSessionManager.currentState();
                MmkvManager mmkvManager5 = MmkvManager.INSTANCE;
                long decodeLong = MmkvManager.settingsStorage().decodeLong("vpn_daemon_start_requested_at", 0L);
                long currentTimeMillis2 = System.currentTimeMillis();
                VpnRunState vpnRunState = VpnRunState.STOPPED;
                boolean startSettled;
                // Only a STARTING state with a recorded request time can be unsettled. Any other
                // state counts as settled.
                if (state != vpnRunState && state == VpnRunState.STARTING && decodeLong > 0L) {
                    long elapsed = currentTimeMillis2 - decodeLong;
                    // A start request younger than 25 s is still considered in progress
                    startSettled = (elapsed < 0L ? 0L : elapsed) >= 25000L;
                } else {
                    startSettled = true;
                }
                boolean hasPendingStart = VpnSessionManager.findPendingStart(MmkvManager.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L)) != null;
                // The flag is raised and false returned when an unsettled start has no pending
                // record, or when the service is not definitely stopped (null or true). Otherwise
                // the running guid is cleared and STOPPED is stored. The result is true only if
                // both succeed, and setRunState is skipped if the encode fails.
                if (!startSettled && !hasPendingStart || !cb3.c(VpnSessionManager.queryServiceState(context2), Boolean.FALSE)) {
                    flag.a = true;
                } else if (MmkvManager.encodeSetting("running_server_guid", "") && VpnSessionManager.setRunState(vpnRunState)) {
                    z = true;
                }
                return Boolean.valueOf(z);
        }
    }
}
