package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.V2RayProxyOnlyService;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/**
 * Post-connect check: a connect in proxy-only mode runs the core with the web-probe
 * inbound, and the check's result shows on the status line with the recheck row. The core stand-in
 * listens nowhere, so the first check finds no local proxy; then this test's listener takes the
 * core's part on the probe port (it cannot reach the target, and says so with 502), and the
 * recheck button's check goes through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckTest {
    /** The services this JVM's host runs for the tests; they end with each test, as the system would end them. */
    static final java.util.List<ServiceController<V2RayProxyOnlyService>> services = new java.util.ArrayList<>();

    @org.junit.After
    public void endServices() {
        destroyServices();
    }

    static void destroyServices() {
        for (ServiceController<V2RayProxyOnlyService> service : services) {
            // Once its session has ended (it calls stopSelf) the system's destroy that follows lets go of the session.
            service.destroy();
            try {
                MainScreen.idleUntil(() -> service.get().stopped);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            service.destroy();
        }
        services.clear();
        VpnSessionManager.stopCoreLoop();
    }

    @Test
    public void checkResultShowsOnTheStatusLine() throws Exception {
        MainActivity activity = connectProxyOnly("trojan://secret@127.0.0.1:443#One\n");
        MainScreen.idleUntil(() -> activity.statusView.getText().toString().equals("已连接 · 访问异常"));
        assertEquals("已连接 · 访问异常", activity.statusView.getText().toString());
        assertTrue(activity.dashboard.detailText.getText().toString().contains("本机代理未就绪"));
        assertEquals(View.VISIBLE, activity.dashboard.retryRow.getVisibility());

        int probePort = 0;
        for (JsonElement inbound : JsonParser.parseString(VpnSessionManager.coreController().getConfig()).getAsJsonObject().getAsJsonArray("inbounds")) {
            if (inbound.getAsJsonObject().has("tag") && "rocket-web-probe".equals(inbound.getAsJsonObject().get("tag").getAsString())) {
                probePort = inbound.getAsJsonObject().get("port").getAsInt();
            }
        }
        AtomicReference<String> request = new AtomicReference<>();
        try (ServerSocket core = new ServerSocket(probePort, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread inbound = new Thread(() -> {
                try (Socket client = core.accept()) {
                    request.set(new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine());
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            inbound.start();
            activity.dashboard.retryRow.getChildAt(0).performClick();
            MainScreen.idleUntil(() -> activity.dashboard.detailText.getText().toString().contains("连接中断或响应读取失败"));
            inbound.join(5000);
        }
        assertEquals("CONNECT www.google.com:443 HTTP/1.1", request.get());
        // The button asks the core's process (the service action's key 62) for a forced check.
        Intent asked = null;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.benben.tuopeng.rocket.action.service".equals(sent.getAction()) && sent.getIntExtra("key", 0) == 62) {
                asked = sent;
            }
        }
        assertTrue(asked.getStringExtra("content").contains("\"force\":true"));
        assertEquals("已连接 · 访问异常", activity.statusView.getText().toString());
        assertTrue(activity.dashboard.detailText.getText().toString().contains("连接中断或响应读取失败"));

        // A proxy that takes the connection and never answers the tunnel request: the check's read
        // timeout (9 s) ends it in the tunnel stage.
        try (ServerSocket core = new ServerSocket(probePort, 1, InetAddress.getByName("127.0.0.1"))) {
            activity.dashboard.retryRow.getChildAt(0).performClick();
            for (int i = 0; i < 3; i++) {
                MainScreen.idleUntil(() -> activity.dashboard.detailText.getText().toString().contains("超时"));
            }
        }
        assertTrue(activity.dashboard.detailText.getText().toString().contains("代理隧道响应超时"));
    }

    /**
     * Imports the lines, selects the first with pref_mode "Proxy only", opens the main screen and
     * clicks its connect button; the start that reaches V2RayProxyOnlyService is run past the
     * release check its start coroutine waits for (as ProxyOnlyModeTest does).
     */
    static MainActivity connectProxyOnly(String links) throws Exception {
        // A new process: no core running, no start or stop under way (other tests of this JVM may leave one).
        VpnSessionManager.stopCoreLoop();
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        ShadowProcess.setPid(4242);
        SubscriptionUtils.importBatchConfig(links, "");
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        MainActivity activity = MainScreen.open();
        // MainStartupJob sets up the observers behind the release check (MainScreen.open leaves them out).
        activity.setupObservers();
        AppConfigHandler.setSelectedServer(activity.viewModel.getServerListSnapshot().get(0).getGuid());
        activity.dashboard.getConnectButton().performClick();
        runStartedService(activity);
        return activity;
    }

    /** Runs the next start of V2RayProxyOnlyService past the release check. */
    static ServiceController<V2RayProxyOnlyService> runStartedService(MainActivity activity) throws Exception {
        Intent[] next = new Intent[1];
        MainScreen.idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        Intent started = next[0];
        assertEquals(V2RayProxyOnlyService.class.getName(), started.getComponent().getClassName());
        ServiceController<V2RayProxyOnlyService> controller = Robolectric.buildService(V2RayProxyOnlyService.class, started).create();
        // The system lists the running service with the core process's id, as a device does.
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        running.pid = 4242;
        Shadows.shadowOf(activity.getSystemService(android.app.ActivityManager.class)).setServices(java.util.List.of(running));
        V2RayProxyOnlyService.startProxy(controller.get(), started.getStringExtra("vpn_operation_token"),
                started.getStringExtra("vpn_server_guid"), started.getLongExtra("vpn_start_sequence", 0L), 1);
        services.add(controller);
        return controller;
    }
}
