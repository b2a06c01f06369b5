package unnamed;

import static com.belvetec.ang.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.NodeSessions;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.ConnectTest;
import com.belvetec.ang.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Welfare lines behind the node service's handshake (the session handed to every NodeClient the app
 * makes, the quota's own included): a billed line's connection and the line list's tier
 * filter and billing labels once the reward state arrives. A billed line is a line of the
 * subscription "ads-" + sha256hex(source id), as the node source import names it, with the billing
 * the user confirmed stored under rocket_confirmed_billing_v1 (that import and confirmation have no
 * caller in the first commit: its public node list is switched off).
 */
@RunWith(RobolectricTestRunner.class)
public class RocketQuotaTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        NodeSessions.reset();
        NodeSessions.handOverEach(backend);
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", false);
        publishRules(6);
    }

    /** The welfare rules: a check-in gives 10 coins, which exchange for the given seconds; lines 7 (×2) and 8 (×3). */
    private void publishRules(int seconds) throws Exception {
        JSONArray sources = new JSONArray().put(source(7, "public", 2)).put(source(8, "member", 3));
        MainScreen.publish(backend, "welfare", new JSONObject().put("enabled", true).put("heartbeat_seconds", 1)
                .put("check_in_rewards", new JSONArray().put(10)).put("prizes", new JSONArray())
                .put("redemption_tiers", new JSONArray().put(new JSONObject().put("id", "six").put("coins", 10).put("seconds", seconds)))
                .put("line_billing", new JSONObject().put("public_multiplier", 2).put("member_multiplier", 3).put("sources", sources)));
    }

    @After
    public void stop() throws Exception {
        ConnectTest.endServices();
        NodeSessions.reset();
        backend.stop();
    }

    @Test
    public void billedLineTakesTimeUntilItRunsOutAndStops() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer(billedLine(7, "Seven", "public", 2));
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        publishRules(12);
        MainActivity activity = openWithConsent();
        earnSeconds(activity, 12);
        // The home's time for the selected line: the 12 s wallet at that line's 2× billing.
        assertEquals("00:00:06", activity.dashboard.remainingText.getText().toString());
        activity.redeemDialog.dismiss();

        activity.dashboard.connectButton.performClick();
        // Heartbeats take 2 s of time a connected second; the 12 s run out and the connection stops:
        // the backend's lease of the line billed the 6 connected seconds the 12 s cover, and ended.
        String notice = LineStatusMessage.EXHAUSTED.message;
        waitLonger(() -> ConnectTest.runStartedServices() && ended(backend) && notice.equals(ShadowToast.getTextOfLatestToast()) && !VpnSessionManager.isCoreRunning());
        JSONObject lease = backend.leases().get(0);
        assertEquals(7, lease.getInt("source_id"));
        assertTrue(lease.getBoolean("ended"));
        assertTrue(lease.getLong("billed_seconds") >= 6);
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertFalse(VpnSessionManager.isCoreRunning());
        waitFor(() -> activity.adTaskState.timeBalance == 0);
        assertEquals(0, activity.adTaskState.timeBalance);
    }

    /** In VPN mode (the default) the billed line's heartbeats take its time too, until it runs out and the connection stops. */
    @Test
    public void billedLineInVpnModeTakesTimeUntilItRunsOut() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer(billedLine(7, "Seven", "public", 2));
        MainActivity activity = openWithConsent();
        earnSeconds(activity, 6);
        activity.redeemDialog.dismiss();
        activity.dashboard.connectButton.performClick();
        String notice = LineStatusMessage.EXHAUSTED.message;
        android.app.ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class);
        waitLonger(() -> ConnectTest.runStartedServices() && ShadowToast.showedToast(notice) && !VpnSessionManager.isCoreRunning()
                && manager.getRunningServices(9).isEmpty());
        assertTrue(ShadowToast.showedToast(notice));
        assertFalse(VpnSessionManager.isCoreRunning());
        // The VPN service stopped itself: the system no longer lists it as running.
        assertTrue(manager.getRunningServices(9).isEmpty());
    }

    /** Ad-free time bought with a verified video gives full access: a billed line connects with no time in the wallet and stays up. */
    @Test
    public void fullAccessFromTheAdPolicyConnectsWithoutTime() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer(billedLine(7, "Seven", "public", 2));
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        MainScreen.publish(backend, "welfare", new JSONObject().put("enabled", true).put("heartbeat_seconds", 1).put("reward_daily_limit", 1)
                .put("reward_policy", new JSONObject().put("enabled", true).put("streak_limit", 5)
                        .put("tiers", new JSONArray().put(new JSONObject().put("id", "t1").put("ads", 1).put("hours", 2))))
                .put("line_billing", new JSONObject().put("sources", new JSONArray().put(source(7, "public", 2)))));
        AdsApiClient.instance = null;
        ((java.util.Map<?, ?>) AdManager.settings.value).clear();
        MainScreen.publish(backend, "bootstrap", new JSONObject().put("ads", new JSONObject().put("enabled", true).put("app_id", "app")
                .put("reward", new JSONObject().put("enabled", true).put("ad_unit_id", "unit").put("load_timeout_ms", 3000))));
        MainActivity activity = openWithConsent();
        waitFor(() -> activity.ads.config.enabled && "今日还可领取 1 次".contentEquals(activity.dashboard.syncText.getText()));
        activity.dashboard.claimButton.performClick();
        activity.dashboard.selectTab(2);
        waitFor(() -> activity.rewardConfig.rewardPolicy.progress == 1);
        find(activity.dashboard.adRewardRow, "2小时免广告\n1次兑换").performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "全功能已解锁 · 免广告".contentEquals(activity.dashboard.unlockTitleText.getText()));
        activity.dashboard.selectTab(0);
        activity.dashboard.connectButton.performClick();
        waitLonger(() -> ConnectTest.runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        // Heartbeats go on (1 s) with nothing to take: the connection stays up.
        MainScreen.idleUntil(() -> !VpnSessionManager.isCoreRunning());
        assertTrue(VpnSessionManager.isCoreRunning());
        assertTrue(activity.statusView.getText().toString().startsWith("已连接"));
    }

    /** A billed proxy-only connection on a 2× line: the shown time follows the ledger after its heartbeats and after the stop. */
    @Test
    public void shownTimeFollowsTheLedgerAfterHeartbeatsAndTheStop() throws Exception {
        publishRules(40);
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer(billedLine(7, "Seven", "public", 2));
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        MainActivity activity = openWithConsent();
        earnSeconds(activity, 40);
        activity.redeemDialog.dismiss();
        assertEquals("00:00:20", activity.dashboard.remainingText.getText().toString());
        activity.dashboard.connectButton.performClick();
        // Heartbeats take 2 s a connected second: the home counts down from the state loaded once connected.
        waitLonger(() -> ConnectTest.runStartedServices() && activity.dashboard.remainingText.getText().toString().compareTo("00:00:15") < 0);
        assertTrue(activity.dashboard.remainingText.getText().toString().compareTo("00:00:15") < 0);

        // The stop the host waits for is the one this click sends, not one sent before.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        activity.dashboard.connectButton.performClick();
        ConnectTest.stopReachesCoreProcess();
        waitFor(() -> ConnectTest.runStartedServices() && activity.statusView.getText().toString().equals("未连接"));
        assertEquals("未连接", activity.statusView.getText().toString());
        // After the stop the open screen shows the ledger as a new screen does.
        MainActivity fresh = MainScreen.open();
        waitFor(() -> fresh.adTaskState != null && fresh.dashboard.usageTimeText.getText().equals(activity.dashboard.usageTimeText.getText()));
        assertEquals(fresh.dashboard.usageTimeText.getText().toString(), activity.dashboard.usageTimeText.getText().toString());
        assertEquals(fresh.dashboard.remainingText.getText().toString(), activity.dashboard.remainingText.getText().toString());
    }

    @Test
    public void tierFiltersAndBillingLabelsFollowTheState() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        billedLine(7, "Seven", "public", 2);
        billedLine(8, "Eight", "member", 3);
        billedLine(9, "Ukraine", "public", 2);
        MainActivity activity = openWithConsent();
        activity.dashboard.selectTab(1);
        RecyclerView list = activity.dashboard.nodeList;
        waitFor(() -> rows(list, "高级线路 · 3倍扣时长"));
        assertTrue(rows(list, "高级线路 · 3倍扣时长"));
        assertTrue(rows(list, "公共线路 · 2倍扣时长"));
        // "Ukraine" does not begin with the UK's "UK" as a word: the line keeps its own title.
        assertTrue(rows(list, "Ukraine"));
        EditText search = find(activity.dashboard, EditText.class);
        search.setText("高级");
        assertTrue(rows(list, "Eight"));
        assertFalse(rows(list, "Seven"));
        search.setText("公共");
        assertTrue(rows(list, "Seven"));
        assertFalse(rows(list, "Eight"));
    }

    /** A row tap from an own line (not billed) to a 2× line selects it and shows the wallet's time at 2× at once; it connects nothing. */
    @Test
    public void rowTapShowsTheNewLinesTime() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        billedLine(7, "Seven", "public", 2);
        MainActivity activity = openWithConsent();
        earnSeconds(activity, 6);
        activity.redeemDialog.dismiss();
        assertEquals("不扣时长", activity.dashboard.remainingText.getText().toString());
        activity.dashboard.selectTab(1);
        RecyclerView list = activity.dashboard.nodeList;
        waitFor(() -> rows(list, "Seven"));
        list.findContainingItemView(find(list, "Seven")).performClick();
        assertEquals("00:00:03", activity.dashboard.remainingText.getText().toString());
        MainScreen.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals("未连接", activity.statusView.getText().toString());
    }

    /** The new user earns time first: the check-in's coins exchanged for the published seconds. */
    private static void earnSeconds(MainActivity activity, long seconds) throws Exception {
        activity.dashboard.signInButton.performClick();
        waitFor(() -> activity.adTaskState != null && activity.adTaskState.coinBalance == 10);
        click(activity.dashboard, "去兑换");
        waitFor(() -> activity.redeemDialog.confirmButton.isEnabled());
        activity.redeemDialog.confirmButton.performClick();
        waitFor(() -> activity.adTaskState.timeBalance == seconds);
    }

    /** The rows the line list shows (laid out as on screen) include text. */
    private static boolean rows(RecyclerView list, String text) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return shows(list, text);
    }

    /** A line of source id's subscription, with the billing the user confirmed for it; its guid. */
    private static String billedLine(int id, String name, String tier, int multiplier) throws Exception {
        String line = AdsNames.toAdsName(String.valueOf(id));
        SubscriptionUtils.importBatchConfig("trojan://secret@" + name.toLowerCase() + ".example.com:443#" + name + "\n", line);
        AppConfigHandler.storeString("rocket_confirmed_billing_v1:" + line, source(id, tier, multiplier).put("version", 1).toString());
        for (String guid : AppConfigHandler.getServerList()) {
            if (line.equals(AppConfigHandler.getProfile(guid).getSubscriptionId())) return guid;
        }
        throw new AssertionError(line);
    }

    /** The backend recorded one lease, and it has ended. */
    private static boolean ended(BackendServer backend) {
        try {
            java.util.List<JSONObject> leases = backend.leases();
            return leases.size() == 1 && leases.get(0).getBoolean("ended");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A start and the heartbeats run in real time: on a loaded machine they may outlast one waitFor. */
    private static void waitLonger(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) waitFor(done);
    }

    private MainActivity openWithConsent() throws Exception {
        MainActivity activity = MainScreen.open();
        NodeSessions.consent(activity);
        waitFor(() -> activity.dashboard.signInButton.isEnabled());
        return activity;
    }

    private static JSONObject source(int id, String tier, int multiplier) throws Exception {
        return new JSONObject().put("source_id", id).put("tier", tier).put("multiplier", multiplier);
    }

    private static void click(View view, String text) {
        View found = find(view, text);
        ((View) (found.isClickable() ? found : found.getParent())).performClick();
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
