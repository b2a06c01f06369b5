package com.belvetec.ang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/**
 * Proxy-only mode (job 10): with pref_mode "Proxy only" the start reaches V2RayProxyOnlyService,
 * which, past the release check its start coroutine waits for, runs the core for the line with the
 * local proxy on the configured socks port.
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

    @Test
    public void proxyOnlyModeRunsTheCoreWithoutVpn() throws Exception {
        ServiceController<V2RayProxyOnlyService> controller = startProxyOnly("10900");
        String guid = AppConfigHandler.getSelectedServer();
        for (int i = 0; i < 150 && !guid.equals(VpnSessionManager.getRunningServerGuid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(VpnSessionManager.isCoreRunning());
        assertEquals(guid, VpnSessionManager.getRunningServerGuid());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("10900"));
        controller.destroy();
    }
}
