package com.belvetec.ang.service;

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
import unnamed.VpnSessionManager;

/** Quick Settings tile (job 7): a click on the idle tile starts the VPN for the selected line. */
@RunWith(RobolectricTestRunner.class)
public class QSTileServiceTest {
    @Test
    public void clickStartsTheVpn() throws Exception {
        // A start an earlier test left pending in this JVM would refuse the click, as in one app process.
        VpnSessionManager.clearStartingFlags();
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        AppConfigHandler.setSelectedServer(AppConfigHandler.getServerList().get(0));
        QSTileService tile = Robolectric.buildService(QSTileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("com.belvetec.ang.service.V2RayVpnService", started.getComponent().getClassName());
    }
}
