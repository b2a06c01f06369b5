package com.belvetec.ang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.ConnectTest;
import com.belvetec.ang.ui.MainActivity;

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
 * Proxy-only mode: with pref_mode "Proxy only" the connect control starts
 * V2RayProxyOnlyService, which runs the core for the line with the local proxy on the configured
 * socks port, and stops it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyOnlyModeTest {
    /**
     * Imports one line, selects it with pref_mode "Proxy only" (and the socks port, when given), and
     * dispatches its start from the app process as the screen's start transaction does (the services
     * run in the core's own process, so no screen shares this JVM's state with them here). The start
     * must reach V2RayProxyOnlyService, whose start is then run past the release check its start
     * coroutine waits for.
     */
    static ServiceController<V2RayProxyOnlyService> startProxyOnly(String socksPort) {
        // A new process starts with no start or stop under way (other tests of this JVM may leave one).
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        // The host gives the core's process a real id (Robolectric's default is 0).
        ShadowProcess.setPid(4242);
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String guid = AppConfigHandler.getServerList().get(0);
        AppConfigHandler.setSelectedServer(guid);
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        if (socksPort != null) {
            AppConfigHandler.settingsStorage().encode("pref_socks_port", socksPort);
        }
        Application app = RuntimeEnvironment.getApplication();
        VpnSessionManager.INSTANCE.startVpnForServer(app, guid, java.util.UUID.randomUUID().toString(), null);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(V2RayProxyOnlyService.class.getName(), started.getComponent().getClassName());
        ServiceController<V2RayProxyOnlyService> controller = Robolectric.buildService(V2RayProxyOnlyService.class, started).create();
        V2RayProxyOnlyService.startProxy(controller.get(), started.getStringExtra("vpn_operation_token"), guid,
                started.getLongExtra("vpn_start_sequence", 0L), 1);
        return controller;
    }

    /** From the connect control with pref_mode "Proxy only": connected with the core on the socks port, then disconnected. */
    @Test
    public void connectControlConnectsAndDisconnectsInProxyOnlyMode() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        AppConfigHandler.settingsStorage().encode("pref_socks_port", "10900");
        MainActivity activity = MainScreen.open();
        activity.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(activity.statusView.getText().toString(), activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("10900"));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));

        activity.dashboard.connectButton.performClick();
        ConnectTest.stopReachesCoreProcess();
        MainScreen.idleUntil(() -> activity.statusView.getText().toString().equals("未连接"));
        assertEquals("未连接", activity.statusView.getText().toString());
        assertFalse(VpnSessionManager.isCoreRunning());
    }
}
