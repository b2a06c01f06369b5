package com.belvetec.ang.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.belvetec.ang.handler.AppConfigHandler;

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

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/**
 * Post-connect check (job 6): once the core runs, the web check through the session's local port
 * is reported to the app (key 63); the core stand-in moves no traffic, so the check ends FAILED.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckTest {
    @Test
    public void checkResultIsReported() throws Exception {
        // A new process starts with no start or stop under way (other tests of this JVM may leave one).
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        // The host gives the core's process a real id (Robolectric's default is 0).
        ShadowProcess.setPid(4242);
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String guid = AppConfigHandler.getServerList().get(0);
        AppConfigHandler.setSelectedServer(guid);
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        Application app = RuntimeEnvironment.getApplication();
        // The app process dispatches the start as the screen's start transaction does (the services
        // run in the core's own process, so no screen shares this JVM's state with them here).
        VpnSessionManager.INSTANCE.startVpnForServer(app, guid, java.util.UUID.randomUUID().toString(), null);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(V2RayProxyOnlyService.class.getName(), started.getComponent().getClassName());
        ServiceController<V2RayProxyOnlyService> controller = Robolectric.buildService(V2RayProxyOnlyService.class, started).create();
        V2RayProxyOnlyService service = controller.get();
        V2RayProxyOnlyService.startProxy(service, started.getStringExtra("vpn_operation_token"), guid,
                started.getLongExtra("vpn_start_sequence", 0L), 1);
        String phase = null;
        for (int i = 0; i < 150 && (phase == null || phase.equals("CHECKING")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if (sent.getIntExtra("key", 0) == 63 && guid.equals(sent.getStringExtra("vpn_server_guid"))) {
                    phase = new JSONObject(sent.getStringExtra("content")).getString("phase");
                }
            }
        }
        assertEquals("FAILED", phase);
        controller.destroy();
    }
}
