package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/** Connect (job 3): the selected line's start reaches the VPN service. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Test
    public void connectStartsTheService() throws Exception {
        // A new process starts with no start or stop under way (other tests of this JVM may leave one).
        unnamed.VpnSessionManager.clearStartingFlags();
        unnamed.VpnSessionManager.clearStopFlags();
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        AppConfigHandler.setSelectedServer(AppConfigHandler.getServerList().get(0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.startConnection();
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("com.belvetec.ang.service.V2RayVpnService", started.getComponent().getClassName());
    }
}
