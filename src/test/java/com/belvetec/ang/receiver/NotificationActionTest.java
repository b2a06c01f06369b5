/*
 * Robolectric tests that bring up a connected VPN through a shared helper, take the first
 * notification the shadow NotificationManager holds, and fire its action PendingIntents directly.
 * The first action must stop the core and put the status back to the disconnected text. The second
 * must stop and start again, which is detected by a session sequence number that has to grow. Both
 * tests set the VPN prepare result to null before connecting, then poll with MainScreen.idleUntil
 * until the expected state appears.
 */
package com.belvetec.ang.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.ui.ConnectTest;
import com.belvetec.ang.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.VpnSessionManager;

/** Notification actions: the connected VPN's notification stops ("Stop") and restarts ("Restart") it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {
    /**
     * Set by connected() so each test reads the status view of the same screen whose connection
     * the notification controls.
     */
    private MainActivity activity;

    /**
     * Returns index 0 of the posted notifications, so the VPN's notification must be the first one
     * posted; get(0) throws if none was posted.
     */
    private Notification connected() throws Exception {
        activity = ConnectTest.connectedMainScreen();
        assertTrue(VpnSessionManager.isCoreRunning());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return Shadows.shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void stopActionDisconnectsTheVpn() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        Notification notification = connected();
        assertEquals("Stop", notification.actions[0].title.toString());

        // send() fires the PendingIntent as a tap on the action would, with no notification UI
        // involved.
        notification.actions[0].actionIntent.send();
        MainScreen.idleUntil(() -> activity.statusView.getText().toString().equals("未连接"));
        assertEquals("未连接", activity.statusView.getText().toString());
        assertFalse(VpnSessionManager.isCoreRunning());
    }

    /** The host does the core process's part of the restart's stop (see ConnectTest.stopReachesCoreProcess). */
    @Test
    public void restartActionConnectsAgain() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        Notification notification = connected();
        // Taken before the restart: a strictly larger value afterwards shows a new start ran, not
        // that the old session simply kept running.
        long started = VpnSessionManager.latestSequence();
        assertEquals("Restart", notification.actions[1].title.toString());

        notification.actions[1].actionIntent.send();
        // One main-looper pass lets the action's stop get under way before the test plays the core
        // process's side of it.
        ShadowLooper.idleMainLooper();
        ConnectTest.stopReachesCoreProcess();
        // All four conditions must hold at once; for example, with started at 3 the wait needs a
        // sequence of 4 or more as well as a running core and the connected status prefix.
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && VpnSessionManager.latestSequence() > started
                && VpnSessionManager.isCoreRunning() && activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.latestSequence() > started);
        // The config still names one.example.com, so the restart reconnected the same line.
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));
        assertTrue(activity.statusView.getText().toString().startsWith("已连接"));
        // Tears down the services this test left running.
        ConnectTest.endServices();
    }
}
