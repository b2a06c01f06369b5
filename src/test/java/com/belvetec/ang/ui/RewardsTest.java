/*
 * Each test starts a local backend and publishes a welfare configuration to it. Most tests then
 * hand the node session to both the app and the backend before opening the main screen. The tests
 * click through check-in, the exchange sheet, the lucky wheel, the records and the welfare tab,
 * and poll with waitFor until the screen shows the expected text or state. Some tests republish
 * the configuration or stop the backend midway to cover a refused exchange and service failures;
 * one plants a stored lottery draft. The helpers find views by the text they show, click the
 * nearest clickable ancestor, and record every text a view shows.
 */
package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.find;
import static com.belvetec.ang.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.NodeSessions;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.invitations.InvitationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.NodeClient;
import unnamed.NodeClientKt;

/**
 * Rewards (check-in, wallet, exchange) and the lucky wheel with its records, from
 * the main screen behind the node service's handshake: the session is handed to the app and to the
 * backend stand-in, which keeps this device's ledger by the published rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * Started anew before each test and stopped after it, so no ledger or published configuration
     * carries over between tests.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        NodeSessions.reset();
        // Consent starts off. Tests that need it grant it through NodeSessions.consent after the
        // screen opens, or store it as true.
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", false);
        // Check-ins pay 10 and then 20 coins. The one exchange tier, hour, costs 10 coins for 3600
        // seconds. The prize big has probability_bps 0 and small has 10000, so the wheel test
        // expects small's 20 coins. One free draw a day is allowed, which the wheel test sees drop
        // to 0.
        MainScreen.publish(backend, "welfare", new JSONObject().put("enabled", true)
                .put("check_in_rewards", new JSONArray().put(10).put(20))
                .put("redemption_tiers", new JSONArray().put(new JSONObject().put("id", "hour").put("coins", 10).put("seconds", 3600)))
                .put("prizes", new JSONArray().put(prize("big", 50, 0)).put(prize("small", 20, 10000)))
                .put("free_draws_per_day", 1));
    }

    @After
    public void stop() {
        backend.stop();
    }

    private MainActivity openBehindHandshake() throws Exception {
        // The session is handed over before the screen opens, and consent is given after. Waiting
        // for the enabled sign-in button lets each test start with check-in available.
        NodeSessions.handOver(backend, NodeClientKt.instance(NodeClient.Companion, org.robolectric.RuntimeEnvironment.getApplication()));
        MainActivity activity = MainScreen.open();
        NodeSessions.consent(activity);
        waitFor(() -> activity.dashboard.signInButton.isEnabled());
        return activity;
    }

    @Test
    public void checkInGivesItsCoinsAndTheWalletShowsThem() throws Exception {
        MainActivity activity = openBehindHandshake();
        // The first check-in pays the first entry of check_in_rewards, 10 coins, and then the
        // button turns disabled for the day.
        activity.dashboard.signInButton.performClick();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shows(root, "签到成功，+10 火箭币") && !activity.dashboard.signInButton.isEnabled());
        assertTrue(shows(root, "签到成功，+10 火箭币"));
        assertTrue(shows(activity.dashboard, "去兑换"));
        click(activity.dashboard, "去兑换");
        // The exchange sheet's balance must show the 10 coins just earned.
        waitFor(() -> activity.redeemDialog != null && "10".contentEquals(activity.redeemDialog.balanceText.getText()));
        assertEquals("10", activity.redeemDialog.balanceText.getText().toString());
    }

    @Test
    public void exchangeSheetTurnsCoinsIntoTime() throws Exception {
        MainActivity activity = openBehindHandshake();
        activity.dashboard.signInButton.performClick();
        // Waits for the 10 check-in coins to reach the screen's state before opening the sheet,
        // where the hour tier costs exactly 10.
        waitFor(() -> activity.adTaskState != null && activity.adTaskState.coinBalance == 10);
        click(activity.dashboard, "去兑换");
        waitFor(() -> activity.redeemDialog.confirmButton.isEnabled());
        // The tier's price changes while the sheet is open: the refused exchange brings the new price.
        MainScreen.publish(backend, "welfare", new JSONObject().put("enabled", true).put("check_in_rewards", new JSONArray().put(10))
                .put("redemption_tiers", new JSONArray().put(new JSONObject().put("id", "hour").put("coins", 5).put("seconds", 3600))));
        // The refusal shows the exchange's own failure text, not the backend's code, until the new price comes.
        java.util.List<String> statuses = textsShownBy(activity.redeemDialog.statusText);
        activity.redeemDialog.confirmButton.performClick();
        // The confirm label carries the new price of 5 coins once the refusal has brought it.
        waitFor(() -> "确认兑换 · 5 火箭币".contentEquals(activity.redeemDialog.confirmButton.getText()));
        assertTrue(statuses.toString(), statuses.contains("兑换失败，点击下方重试"));
        // The second confirm at 5 coins succeeds: 10 − 5 leaves 5 coins, and 3600 seconds of time
        // are added, both checked below.
        activity.redeemDialog.confirmButton.performClick();
        waitFor(() -> "兑换成功".contentEquals(activity.redeemDialog.titleText.getText()));
        assertEquals("兑换成功", activity.redeemDialog.titleText.getText().toString());
        assertEquals(5, activity.adTaskState.coinBalance);
        assertEquals(3600, activity.adTaskState.timeBalance);

        // The records list the newest entry first: the exchange, then the check-in.
        activity.redeemDialog.dismiss();
        // Tab 2 is the welfare page, which holds the records entry clicked next.
        activity.dashboard.selectTab(2);
        click(activity.dashboard, "收支记录");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The records come up as an AlertDialog list, and its adapter items are read by toString,
        // newest first.
        android.widget.ListAdapter records = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertTrue(records.getItem(0).toString().startsWith("兑换连接时长"));
        assertTrue(records.getItem(1).toString().startsWith("每日签到"));
    }

    @Test
    public void wheelDrawsFromThePoolAndRecordsThePrize() throws Exception {
        MainActivity activity = openBehindHandshake();
        activity.dashboard.luckyWheelButton.performClick();
        waitFor(() -> activity.lotteryDialog != null && activity.lotteryDialog.mainButton.isEnabled());
        // Small is the only prize with a nonzero probability, so the draw pays 20 coins.
        activity.lotteryDialog.mainButton.performClick();
        waitFor(() -> "恭喜获得 20 火箭币".contentEquals(activity.lotteryDialog.stateText.getText()));
        assertEquals("恭喜获得 20 火箭币", activity.lotteryDialog.stateText.getText().toString());
        // The refresh reloads the dialog's history, which must then list the +20 entry.
        click(activity.lotteryDialog.getWindow().getDecorView(), "刷新");
        waitFor(() -> shows(activity.lotteryDialog.historyContainer, "+20 火箭币"));
        assertTrue(shows(activity.lotteryDialog.historyContainer, "+20 火箭币"));
        // The 20 coins come only from the draw, since no check-in happens here, and the single
        // free daily draw is used up.
        assertEquals(20, activity.rewardConfig.coins);
        assertEquals(0, activity.rewardConfig.drawsRemaining);
    }

    /** A draw whose /draw request fails (here a stored draft of an earlier day, refused) leaves the wheel usable. */
    @Test
    public void failedDrawLeavesTheWheelUsable() throws Exception {
        MainActivity activity = openBehindHandshake();
        // Plants a current draft dated 2000-01-01 under lottery.current.v1 in the
        // rocket_welfare_operations preferences, so the draw request carries that earlier day and
        // is refused.
        activity.getSharedPreferences("rocket_welfare_operations", 0).edit().putString("lottery.current.v1",
                unnamed.LotteryStore.toJson(new unnamed.LotteryDraw(java.util.UUID.randomUUID().toString(), "2000-01-01",
                        java.util.Collections.singletonList(new unnamed.Prize(20, "small", 10000)), null))).commit();
        activity.dashboard.luckyWheelButton.performClick();
        waitFor(() -> activity.lotteryDialog != null && activity.lotteryDialog.mainButton.isEnabled());
        activity.lotteryDialog.mainButton.performClick();
        waitFor(() -> "抽奖暂时失败，请重试".contentEquals(activity.lotteryDialog.detailText.getText()));
        assertEquals("抽奖暂时失败，请重试", activity.lotteryDialog.detailText.getText().toString());
        // After the failure the dialog must not stay busy, and its refresh must be enabled for
        // another try.
        assertFalse(activity.lotteryDialog.busy);
        assertTrue(activity.lotteryDialog.refreshButton.isEnabled());
    }

    @Test
    public void secondCheckInTheSameDayShowsTheNotice() throws Exception {
        MainActivity earlier = openBehindHandshake();
        // The second screen uses the same backend ledger, so its check-in takes the day's only
        // check-in.
        MainActivity other = MainScreen.open();
        waitFor(() -> other.dashboard.signInButton.isEnabled());
        other.dashboard.signInButton.performClick();
        waitFor(() -> other.rewardConfig != null && other.rewardConfig.checkedIn);
        assertTrue(other.rewardConfig.checkedIn);
        // The screen opened before still offers the check-in it had read.
        assertTrue(earlier.dashboard.signInButton.isEnabled());
        // The notice is that screen's snackbar, put on its content view for a moment: each view put there is read as it comes.
        boolean[] noticed = {false};
        ((ViewGroup) earlier.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // OR-ing keeps the flag set once any added view has shown the notice, even if
                // later views do not.
                noticed[0] |= shows(child, "今天已经签到过了");
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The earlier screen still offers the check-in, so this click reaches the backend, which
        // answers that today's check-in is done.
        earlier.dashboard.signInButton.performClick();
        waitFor(() -> noticed[0]);
        assertTrue(noticed[0]);
    }

    /** With consent and a session, the welfare tab shows the wallet and today's check-in with no tap; the records open from their entry. */
    @Test
    public void welfareTabShowsTheWalletOnOpeningAndItsRecords() throws Exception {
        // Consent is stored as true before opening, not granted afterwards, so the tab loads the
        // wallet with no tap.
        NodeSessions.handOver(backend, NodeClientKt.instance(NodeClient.Companion, org.robolectric.RuntimeEnvironment.getApplication()));
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        MainActivity activity = MainScreen.open();
        activity.dashboard.selectTab(2);
        waitFor(() -> activity.dashboard.signInButton.isEnabled());
        // With no check-in yet there is no time balance and no streak, so every counter reads
        // zero.
        assertEquals("00:00:00", activity.dashboard.bigRemainingText.getText().toString());
        assertEquals("时长余额 00:00:00", activity.dashboard.usageTimeText.getText().toString());
        assertEquals("0 天", activity.dashboard.streakText.getText().toString());
        click(activity.dashboard, "收支记录");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收支记录"));
        // With nothing earned, the records dialog shows its empty-state text.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "还没有收支记录，签到后第一笔奖励会显示在这里。"));
        // The page's own redeem button opens the exchange sheet, its invitations card the invitations screen.
        ShadowDialog.getLatestDialog().dismiss();
        // The search runs in the welfare page view itself, so it is that page's own buttons that
        // get clicked.
        View welfare = activity.dashboard.pages.get(2);
        click(welfare, "去兑换");
        waitFor(() -> activity.redeemDialog != null && activity.redeemDialog.isShowing());
        assertTrue(activity.redeemDialog.isShowing());
        activity.redeemDialog.dismiss();
        click(welfare, "邀请好友");
        // Only the started intent's target class is checked; the invitations screen is not built.
        assertEquals(InvitationActivity.class.getName(), org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The check-in state read on the day before is dropped when the overview brings the new welfare day: the check-in succeeds. */
    @Test
    public void checkInAfterTheWelfareDayChangedChecksInForToday() throws Exception {
        MainActivity activity = openBehindHandshake();
        unnamed.RewardConfig before = activity.rewardConfig;
        // Replaces the state read at opening with one dated the day before the configuration's
        // day, so the state and the configuration disagree on the day.
        activity.checkInState = new unnamed.CheckInState(java.time.LocalDate.parse(before.day).minusDays(1).toString(), false, 0, 10);
        // The refresh must bring a new RewardConfig object, not the one held in before, and
        // re-enable sign-in for the new day.
        activity.refreshOverview();
        waitFor(() -> activity.rewardConfig != before && activity.dashboard.signInButton.isEnabled());
        activity.dashboard.signInButton.performClick();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shows(root, "签到成功，+10 火箭币"));
        assertTrue(shows(root, "签到成功，+10 火箭币"));
        // Runs main-looper tasks due within five seconds, so work the check-in queued settles
        // before the test ends.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** With the welfare service failing, the wheel's refresh shows the failure on the wheel and the app keeps running. */
    @Test
    public void wheelRefreshWithTheServiceFailingShowsTheFailure() throws Exception {
        MainActivity activity = openBehindHandshake();
        // Stopped after the screen has loaded, so only requests made from here on fail.
        backend.stop();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        java.util.List<Throwable> uncaught = new java.util.ArrayList<>();
        // Uncaught exceptions are collected instead of ending the run. The finally restores the
        // earlier handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            activity.dashboard.luckyWheelButton.performClick();
            waitFor(() -> activity.lotteryDialog != null && activity.lotteryDialog.refreshButton.isEnabled());
            // The wheel's own failure text, not the request's code, is shown again by the refresh.
            String failure = "活动连接失败，请刷新活动";
            assertEquals(failure, activity.lotteryDialog.detailText.getText().toString());
            // The watcher is attached just before the refresh, so it holds only texts set from
            // then on. Containing the failure text means the refresh showed it again.
            java.util.List<String> details = textsShownBy(activity.lotteryDialog.detailText);
            activity.lotteryDialog.refreshButton.performClick();
            // The wait also ends on the first uncaught exception, so a crash is reported by the
            // assertion below.
            waitFor(() -> !uncaught.isEmpty() || details.contains(failure));
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertTrue(failure + " " + details, details.contains(failure));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** With the welfare service failing from the start, the exchange sheet shows the failure and offers to ask again instead of syncing for ever. */
    @Test
    public void exchangeSheetWithTheServiceFailingOffersARefresh() throws Exception {
        NodeSessions.handOver(backend, NodeClientKt.instance(NodeClient.Companion, org.robolectric.RuntimeEnvironment.getApplication()));
        // Stopped before the screen opens, so even the first welfare requests fail.
        backend.stop();
        MainActivity activity = MainScreen.open();
        NodeSessions.consent(activity);
        activity.dashboard.selectTab(2);
        click(activity.dashboard.pages.get(2), "去兑换");
        // The confirm button turns enabled as a refresh action; its label and the status text are
        // checked below.
        waitFor(() -> activity.redeemDialog.confirmButton.isEnabled());
        assertEquals("福利服务暂时无法连接，点击下方重试", activity.redeemDialog.statusText.getText().toString());
        assertEquals("刷新兑换档位", activity.redeemDialog.confirmButton.getText().toString());
        assertTrue(activity.redeemDialog.confirmButton.isEnabled());
    }

    /**
     * probability_bps is stored as given, alongside the prize's id and its coins as a long.
     */
    private static JSONObject prize(String id, long coins, int probabilityBps) throws Exception {
        return new JSONObject().put("id", id).put("coins", coins).put("probability_bps", probabilityBps);
    }

    /** Every text the view shows from now on, in order. */
    private static java.util.List<String> textsShownBy(android.widget.TextView view) {
        // Only onTextChanged records. setText passes it the whole new text, so each entry is one
        // complete text in the order shown.
        java.util.List<String> texts = new java.util.ArrayList<>();
        view.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { texts.add(s.toString()); }
            public void afterTextChanged(android.text.Editable s) {}
        });
        return texts;
    }

    private static void click(View view, String text) {
        // find gives the view showing the text. Climbing to the nearest clickable ancestor lets a
        // label inside a row click the row.
        View found = find(view, text);
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
    }

    private static boolean shows(View view, String text) {
        // True when find locates a view showing the text anywhere under the given view.
        return find(view, text) != null;
    }
}
