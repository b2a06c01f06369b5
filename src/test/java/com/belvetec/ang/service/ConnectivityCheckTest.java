package com.belvetec.ang.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.belvetec.ang.handler.AppConfigHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Post-connect check (job 6): once the core runs, the web check through the session's local port
 * is reported to the app (key 63); the core stand-in moves no traffic, so the check ends FAILED.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckTest {
    @Test
    public void checkResultIsReported() throws Exception {
        ServiceController<V2RayProxyOnlyService> controller = ProxyOnlyModeTest.startProxyOnly(null);
        String guid = AppConfigHandler.getSelectedServer();
        Application app = RuntimeEnvironment.getApplication();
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
