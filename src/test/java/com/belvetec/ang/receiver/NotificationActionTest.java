package com.belvetec.ang.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.NotificationHolder;

/** Notification actions (job 9): the running service's "Stop" action asks the service to stop (key 4). */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {
    @Test
    public void stopActionReachesTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = NotificationHolder.build(app, null, "VPN");
        assertEquals("Stop", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.benben.tuopeng.rocket.action.service", last.getAction());
        assertEquals(4, last.getIntExtra("key", 0));
    }
}
