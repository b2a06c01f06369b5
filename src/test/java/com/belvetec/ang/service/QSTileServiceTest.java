package com.belvetec.ang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.service.quicksettings.Tile;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.ConnectTest;
import com.benben.tuopeng.rocket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.VpnSessionManager;

/** Quick Settings tile: a click on the idle tile connects the selected line in VPN mode, a click on the active tile disconnects. */
@RunWith(RobolectricTestRunner.class)
public class QSTileServiceTest {
    @Test
    public void clickConnectsAndDisconnects() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        ShadowVpnService.setPrepareResult(null);
        ConnectTest.oneLineBehindReleaseCheck();
        QSTileService tile = Robolectric.buildService(QSTileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && tile.getQsTile().getState() == Tile.STATE_ACTIVE);
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));

        tile.onClick();
        MainScreen.idleUntil(() -> tile.getQsTile().getState() == Tile.STATE_INACTIVE && !VpnSessionManager.isCoreRunning());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertFalse(VpnSessionManager.isCoreRunning());
    }

    /** With no line selected the click says so (a toast, which needs the main thread). */
    @Test
    public void clickWithoutLineAsksForOne() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer("");
        QSTileService tile = Robolectric.buildService(QSTileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.app_tile_first_use);
        MainScreen.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
