package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.V2RayTestService;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.LineViewHolder;
import unnamed.SubscriptionUtils;

/**
 * Real-ping test: the speed-test button hands the lines to V2RayTestService (run past the
 * release check it waits for); once the last result is in, the rows show the measured latency and
 * the fastest line is picked. Line One's port is closed, line Two's is this test's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    @Test
    public void speedTestShowsLatenciesAndPicksTheFastestLine() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try (ServerSocket open = new ServerSocket(0)) {
            SubscriptionUtils.importBatchConfig("trojan://secret@127.0.0.1:" + closed.getLocalPort() + "#One\n"
                    + "trojan://secret@127.0.0.1:" + open.getLocalPort() + "#Two\n", "");
            String one = guid("One");
            AppConfigHandler.setSelectedServer(one);
            MainActivity activity = MainScreen.open();
            // MainStartupJob sets up the observers behind the release check (MainScreen.open leaves them out).
            activity.setupObservers();
            activity.dashboard.testButton.performClick();
            Intent[] next = new Intent[1];
            MainScreen.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
            Intent started = next[0];
            assertEquals(V2RayTestService.class.getName(), started.getComponent().getClassName());
            V2RayTestService service = Robolectric.buildService(V2RayTestService.class, started).create().get();
            service.testBatch(started, 1);
            MainScreen.idleUntil(() -> activity.nodeStatus.getText().toString().startsWith("已选低延迟线路"));
            assertTrue(activity.nodeStatus.getText().toString(), activity.nodeStatus.getText().toString().startsWith("已选低延迟线路 · 实测 "));
            assertEquals(guid("Two"), AppConfigHandler.getSelectedServer());
            assertEquals("测速完成 · 2 / 2", activity.dashboard.elapsedText.getText().toString());
            Map<String, String> rows = rows(activity);
            assertTrue(rows.toString(), rows.get("Two").matches("\\d+ ms"));
            assertEquals("未测速", rows.get("One"));
            // Each result's auto-switch bookkeeping ran on the main thread with its row's position.
            Integer at = activity.getViewModel().getStopState().getValue();
            assertTrue(String.valueOf(at), at != null && at >= 0 && at < 2);
        }
    }

    /** A batch whose last result never arrives ends at its timeout with the fastest line measured so far picked. */
    @Test
    public void batchTimeoutPicksTheFastestMeasuredLine() throws Exception {
        try (ServerSocket open = new ServerSocket(0)) {
            SubscriptionUtils.importBatchConfig("trojan://secret@127.0.0.1:1#One\n"
                    + "trojan://secret@127.0.0.1:" + open.getLocalPort() + "#Two\n", "");
            AppConfigHandler.setSelectedServer(guid("One"));
            MainActivity activity = MainScreen.open();
            activity.setupObservers();
            activity.dashboard.testButton.performClick();
            Intent[] next = new Intent[1];
            MainScreen.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
            // Line One's result never comes: the test service is handed line Two alone.
            AppConfigHandler.settingsStorage().encode("SPEED_TEST_BATCH_" + next[0].getStringExtra("batch_token"), "[\"" + guid("Two") + "\"]");
            Robolectric.buildService(V2RayTestService.class, next[0]).create().get().testBatch(next[0], 1);
            MainScreen.idleUntil(() -> activity.getViewModel().getPingProgress().getValue().completed == 1);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(181, java.util.concurrent.TimeUnit.SECONDS);
            MainScreen.idleUntil(() -> activity.nodeStatus.getText().toString().startsWith("已选低延迟线路"));
            assertTrue(activity.nodeStatus.getText().toString(), activity.nodeStatus.getText().toString().startsWith("已选低延迟线路 · 实测 "));
            assertEquals(guid("Two"), AppConfigHandler.getSelectedServer());
        }
    }

    /** A batch whose test service never becomes ready ends at its timeout as not completed. */
    @Test
    public void batchWithoutReadyServiceTimesOutAsNotCompleted() throws Exception {
        SubscriptionUtils.importBatchConfig("trojan://secret@127.0.0.1:1#One\n", "");
        MainActivity activity = MainScreen.open();
        activity.setupObservers();
        activity.dashboard.testButton.performClick();
        MainScreen.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null);
        // The started test service is not run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(181, java.util.concurrent.TimeUnit.SECONDS);
        MainScreen.idleUntil(() -> activity.nodeStatus.getText().toString().equals("测速未完成，请重试"));
        assertEquals("测速未完成，请重试", activity.nodeStatus.getText().toString());
    }

    /** With no lines the speed-test button starts no test: the line status still says there are none. */
    @Test
    public void speedTestWithoutLinesKeepsTheEmptyNotice() throws Exception {
        MainActivity activity = MainScreen.open();
        activity.setupObservers();
        activity.dashboard.testButton.performClick();
        assertEquals("当前暂无可用线路，请稍后更新", activity.nodeStatus.getText().toString());
    }

    /** Connected, a pick of the running line keeps the connection: no node switch starts. */
    @Test
    public void pickOfTheRunningLineKeepsTheConnection() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try (ServerSocket open = new ServerSocket(0)) {
            MainActivity activity = ConnectivityCheckTest.connectProxyOnly("trojan://secret@127.0.0.1:" + open.getLocalPort() + "#One\n");
            MainScreen.idleUntil(() -> activity.isConnected);
            activity.dashboard.testButton.performClick();
            Intent[] next = new Intent[1];
            MainScreen.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
            Robolectric.buildService(V2RayTestService.class, next[0]).create().get().testBatch(next[0], 1);
            MainScreen.idleUntil(() -> activity.getViewModel().getPingProgress().getValue().phase == unnamed.SpeedTestState.FINISHED);
            assertFalse(activity.viewModel.isTransactionActive());
            // The batch's end checks the running VPN once more off the main thread; the screen redraws with it, still connected.
            MainScreen.idleUntil(() -> crash[0] != null || activity.nodeStatus.getText().toString().startsWith("共 1"));
            assertTrue(String.valueOf(crash[0]), crash[0] == null && activity.isConnected);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
            ConnectivityCheckTest.destroyServices();
        }
    }

    /** The diagnostics entry's latency test picks no line: the shown row still redraws with its latency. */
    @Test
    public void diagnosticsTestRedrawsTheRowsWithoutAPick() throws Exception {
        try (ServerSocket open = new ServerSocket(0)) {
            SubscriptionUtils.importBatchConfig("trojan://secret@127.0.0.1:" + open.getLocalPort() + "#Two\n", "");
            MainActivity activity = MainScreen.open();
            activity.setupObservers();
            assertEquals("未测速", rows(activity).get("Two"));
            ServerActivityTest.tab(activity, "设置");
            android.view.View card = ServerActivityTest.find(activity.getWindow().getDecorView(), "网络诊断");
            while (!card.isClickable()) {
                card = (android.view.View) card.getParent();
            }
            card.performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Intent[] next = new Intent[1];
            MainScreen.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
            Robolectric.buildService(V2RayTestService.class, next[0]).create().get().testBatch(next[0], 1);
            MainScreen.idleUntil(() -> activity.getViewModel().getPingProgress().getValue().phase == unnamed.SpeedTestState.FINISHED);
            assertTrue(rows(activity).toString(), rows(activity).get("Two").matches("\\d+ ms"));
        }
    }

    private static String guid(String name) {
        for (String guid : AppConfigHandler.getServerList()) {
            if (name.equals(AppConfigHandler.getProfile(guid).getRemarks())) {
                return guid;
            }
        }
        return null;
    }

    /** The title and latency text of each line row on screen. */
    private static Map<String, String> rows(MainActivity activity) {
        RecyclerView list = activity.dashboard.getNodeList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            LineViewHolder row = (LineViewHolder) list.getChildViewHolder(list.getChildAt(i));
            rows.put(row.titleView.getText().toString(), row.pingView.getText().toString());
        }
        return rows;
    }
}
