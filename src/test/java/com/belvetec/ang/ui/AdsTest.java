package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.belvetec.ang.MainScreen.idleUntil;
import static com.belvetec.ang.MainScreen.publish;

import backend.BackendServer;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.NodeSessions;

import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.V2RayProxyOnlyService;

import android.app.Application;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import unnamed.AdManager;
import unnamed.AdsApiClient;
import unnamed.NodeClient;
import unnamed.NodeClientKt;
import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/**
 * Ads: the backend's ad settings switch the ads on; the launch splash shows and is
 * reported, then the home banner is placed, and the full-screen cooldown refuses a second splash;
 * a connect the user asked for brings the interstitial; the reward entry's video is credited once verified;
 * the wheel's video gives a draw ticket, and verified videos buy ad-free time through the ad policy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void splashThenBannerFromBackendSettings() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = startWithAds(backend, "splash", "banner");
        idleUntil(() -> activity.dashboard.getSplash().getChildCount() > 0);
        assertTrue(activity.ads.config.enabled);
        assertEquals(1, activity.dashboard.getSplash().getChildCount());
        idleUntil(() -> backend.adEvents.length() >= 2);
        assertEquals("splash", backend.adEvents.getJSONObject(0).getString("placement"));
        unnamed.AdShowSession splash = activity.ads.currentAd;

        // The splash closes after its countdown (its own close, not the show timeout) and the home banner takes its slot.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(splash.state.closed);
        assertEquals("[request, fill, impression]", splash.tracker.sentEvents.toString());
        assertEquals(0, activity.dashboard.getSplash().getChildCount());
        assertEquals(1, activity.dashboard.getHomeBannerAd().getChildCount());
        // The banner's slot is no longer collapsed: it has its own height again (wrap its content).
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, activity.dashboard.getHomeBannerAd().getLayoutParams().height);

        assertFalse(activity.ads.tryConsumeRequest(activity, "splash", activity.ads.config.splash, true));
        assertEquals("fullscreen_cooldown", activity.ads.checkBlockReason(activity, "splash", activity.ads.config.splash, true));
        backend.stop();
    }

    /** The welfare tab's native ad shows once the tab is on show; its close mark takes it off the tab and is reported. */
    @Test
    public void welfareNativeAdClosesFromItsMark() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = startWithAds(backend, "native");
        activity.dashboard.selectTab(2);
        android.widget.FrameLayout slot = activity.dashboard.getNativeAd();
        idleUntil(() -> slot.getChildCount() > 0);
        assertEquals(1, slot.getChildCount());
        idleUntil(() -> slot.getHeight() > 0);
        assertTrue(slot.getHeight() > 0); // the user sees the ad: its slot is no longer 0 px tall
        MainScreen.find(slot, "\u00d7").performClick();
        idleUntil(() -> slot.getChildCount() == 0);
        assertEquals(0, slot.getChildCount());
        // The ads backend is told of the close (after its request, fill and impression).
        idleUntil(() -> backend.adEvents.length() >= 4);
        assertTrue(events(backend, "welfare_native").toString().contains("\"close\""));
        backend.stop();
    }

    /**
     * Behind the node service's handshake, with the consent given through its dialog, the user taps
     * the reward entry: the reward is prepared, its video shown, and its receipt verified and credited.
     */
    @Test
    public void rewardEntryCreditsTheVerifiedVideo() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = openWithRewardAds(backend, new JSONObject().put("enabled", true).put("reward_daily_limit", 3).put("reward_coins", 30), "reward");
        waitFor(() -> "今日还可领取 3 次".contentEquals(activity.dashboard.syncText.getText()));
        assertEquals("今日还可领取 3 次", activity.dashboard.syncText.getText().toString());

        activity.dashboard.claimButton.performClick();
        waitFor(() -> "今日还可领取 2 次".contentEquals(activity.dashboard.syncText.getText()));
        assertEquals(30, activity.adTaskState.coinBalance);
        assertEquals("今日还可领取 2 次", activity.dashboard.syncText.getText().toString());
        // The ads backend was told of the reward (its events are posted apart, in any order).
        idleUntil(() -> rewardReported(backend));
        assertTrue(rewardReported(backend));
        idleUntil(() -> !NodeClient.Companion.getInstance().getMutex().isLocked());
        backend.stop();
    }

    /** A rewarded video that fails once its reward is prepared (the ad settings leave the rewarded placement off) tells the user. */
    @Test
    public void rewardedVideoFailingAfterPreparationTellsTheUser() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = openWithRewardAds(backend, new JSONObject().put("enabled", true).put("reward_daily_limit", 3).put("reward_coins", 30));
        waitFor(() -> "今日还可领取 3 次".contentEquals(activity.dashboard.syncText.getText()));
        activity.dashboard.claimButton.performClick();
        android.view.View root = activity.getWindow().getDecorView();
        waitFor(() -> MainScreen.find(root, "暂未获取到可用广告，请稍后重试") != null);
        assertTrue(events(backend, "welfare_rewarded_video").toString(), MainScreen.find(root, "暂未获取到可用广告，请稍后重试") != null);
        idleUntil(() -> !NodeClient.Companion.getInstance().getMutex().isLocked());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        backend.stop();
    }

    /** The wheel's video failing (no rewarded placement) tells the user on the wheel, which covers the main screen. */
    @Test
    public void wheelVideoFailingTellsTheUserOnTheWheel() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = openWithRewardAds(backend, new JSONObject().put("enabled", true).put("reward_daily_limit", 3).put("reward_draw_tickets", 1)
                .put("prizes", new JSONArray().put(new JSONObject().put("id", "p").put("coins", 20).put("probability_bps", 10000))));
        activity.dashboard.luckyWheelButton.performClick();
        unnamed.LuckyWheelDialog wheel = activity.lotteryDialog;
        waitFor(() -> "看广告，领 1 次机会".contentEquals(wheel.refreshButton.getText()) && wheel.refreshButton.isEnabled());
        wheel.refreshButton.performClick();
        android.view.View root = wheel.getWindow().getDecorView();
        waitFor(() -> MainScreen.find(root, "暂未获取到可用广告，请稍后重试") != null);
        assertTrue("no notice on the wheel", MainScreen.find(root, "暂未获取到可用广告，请稍后重试") != null);
        idleUntil(() -> !NodeClient.Companion.getInstance().getMutex().isLocked());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        backend.stop();
    }

    /** Behind the node service's handshake, with the welfare rules and the ads of the given placements published, the main screen once consent is given. */
    private static MainActivity openWithRewardAds(BackendServer backend, JSONObject welfare, String... placements) throws Exception {
        NodeSessions.reset();
        publish(backend, "welfare", welfare);
        NodeSessions.handOver(backend, NodeClientKt.instance(NodeClient.Companion, RuntimeEnvironment.getApplication()));
        publishAds(backend, placements);
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", false);
        MainActivity activity = MainScreen.open();
        NodeSessions.consent(activity);
        idleUntil(() -> activity.ads.config.enabled);
        return activity;
    }

    /**
     * From the lucky wheel with no draw left, the user watches a video for a ticket (the reward
     * prepared for a draw) and spins it; that verified video also counts toward the ad policy, whose
     * tier the user then exchanges on the welfare tab for ad-free time.
     */
    @Test
    public void wheelTicketFromAVideoThenAdPolicyExchange() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = openWithRewardAds(backend, new JSONObject().put("enabled", true).put("reward_daily_limit", 3).put("reward_draw_tickets", 1)
                .put("prizes", new JSONArray().put(new JSONObject().put("id", "p").put("coins", 20).put("probability_bps", 10000)))
                .put("reward_policy", new JSONObject().put("enabled", true).put("streak_limit", 5)
                        .put("tiers", new JSONArray().put(new JSONObject().put("id", "t1").put("ads", 1).put("hours", 2)))), "reward");
        activity.dashboard.luckyWheelButton.performClick();
        unnamed.LuckyWheelDialog wheel = activity.lotteryDialog;
        waitFor(() -> "看广告，领 1 次机会".contentEquals(wheel.refreshButton.getText()) && wheel.refreshButton.isEnabled());
        assertEquals("看广告，领 1 次机会", wheel.refreshButton.getText().toString());
        wheel.refreshButton.performClick();
        waitFor(() -> wheel.mainButton.isEnabled());
        wheel.mainButton.performClick();
        waitFor(() -> "恭喜获得 20 火箭币".contentEquals(wheel.stateText.getText()));
        assertEquals("恭喜获得 20 火箭币", wheel.stateText.getText().toString());
        wheel.dismiss();

        activity.dashboard.selectTab(2);
        MainScreen.find(activity.dashboard.adRewardRow, "2小时免广告\n1次兑换").performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "全功能已解锁 · 免广告".contentEquals(activity.dashboard.unlockTitleText.getText()));
        assertEquals("全功能已解锁 · 免广告", activity.dashboard.unlockTitleText.getText().toString());
        idleUntil(() -> !NodeClient.Companion.getInstance().getMutex().isLocked());
        backend.stop();
    }

    /**
     * The user connects a line (proxy-only mode) with the connect button: once the core runs, the
     * connect interstitial is asked for, filled and shown, and each step reaches the ads backend.
     */
    @Test
    public void interstitialAfterTheUserConnects() throws Exception {
        BackendServer backend = BackendServer.start();
        // A new process starts with no start or stop under way (other tests of this JVM may leave one).
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        ShadowProcess.setPid(4242); // the host gives the core's process a real id
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String guid = AppConfigHandler.getServerList().get(0);
        AppConfigHandler.setSelectedServer(guid);
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        MainActivity activity = startWithAds(backend, "interstitial");
        activity.setupObservers(); // as the startup job does once the release check passes

        activity.dashboard.connectButton.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        // The host runs the proxy service the start reached, past the release check its start waits for.
        ServiceController<V2RayProxyOnlyService> service = Robolectric.buildService(V2RayProxyOnlyService.class, started).create();
        V2RayProxyOnlyService.startProxy(service.get(), started.getStringExtra("vpn_operation_token"), guid,
                started.getLongExtra("vpn_start_sequence", 0L), 1);
        idleUntil(() -> backend.adEvents.length() >= 3);
        // Each event goes in a request of its own, so the backend may take them in another order.
        JSONArray interstitial = events(backend, "vpn_connected_interstitial");
        assertEquals(interstitial.toString(), 3, interstitial.length());
        for (String name : new String[] {"request", "fill", "impression"}) assertTrue(interstitial.toString().contains("\"" + name + "\""));
        // The interstitial closes after its countdown.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(null, activity.ads.currentAd);
        // The host destroys the service; once its session has ended (it calls stopSelf) the system's
        // destroy that follows lets go of the session, so later tests of this JVM find none left.
        service.destroy();
        idleUntil(() -> service.get().stopped);
        service.destroy();
        backend.stop();
    }

    /** Whether the ads backend received the rewarded video's reward event (read by index while posts may arrive). */
    private static boolean rewardReported(BackendServer backend) {
        try {
            return events(backend, "welfare_rewarded_video").toString().contains("\"reward\"");
        } catch (Exception e) {
            return false;
        }
    }

    /** The events the ads backend received for placement, in order. */
    private static JSONArray events(BackendServer backend, String placement) throws Exception {
        JSONArray names = new JSONArray();
        for (int i = 0; i < backend.adEvents.length(); i++) {
            if (placement.equals(backend.adEvents.getJSONObject(i).getString("placement"))) {
                names.put(backend.adEvents.getJSONObject(i).getString("event"));
            }
        }
        return names;
    }

    /**
     * The main screen behind the release check and the node service's handshake (the reward state it loads
     * lets the ads show), its ad settings published with the given placements on.
     */
    private static MainActivity startWithAds(BackendServer backend, String... placements) throws Exception {
        NodeSessions.reset();
        NodeSessions.handOver(backend, NodeClientKt.instance(NodeClient.Companion, RuntimeEnvironment.getApplication()));
        publishAds(backend, placements);
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        MainActivity activity = MainScreen.open();
        idleUntil(() -> activity.ads.config.enabled);
        return activity;
    }

    /** Publishes the ad settings with the given placements on. */
    private static void publishAds(BackendServer backend, String... placements) throws Exception {
        AdsApiClient.instance = null;
        // Robolectric runs every test in one process: no full-screen cooldown of an earlier test's ad.
        ((java.util.Map<?, ?>) AdManager.settings.value).clear();
        JSONObject ads = new JSONObject().put("enabled", true).put("app_id", "app");
        for (String placement : placements) {
            ads.put(placement, new JSONObject().put("enabled", true).put("ad_unit_id", "unit").put("load_timeout_ms", 3000));
        }
        publish(backend, "bootstrap", new JSONObject().put("ads", ads));
    }
}
