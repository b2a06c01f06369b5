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

import unnamed.VpnSessionManager;

/** Notification actions (job 9): the "Stop" action of the connected VPN's notification disconnects. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {
    @Test
    public void stopActionDisconnectsTheVpn() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        MainActivity activity = MainScreen.open();
        activity.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.isCoreRunning());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Stop", notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        MainScreen.idleUntil(() -> activity.statusView.getText().toString().equals("未连接"));
        assertEquals("未连接", activity.statusView.getText().toString());
        assertFalse(VpnSessionManager.isCoreRunning());
    }
}
