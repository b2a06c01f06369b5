package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.invitations.InvitationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/**
 * The main screen lists the lines in storage. The release check stays in force and stops
 * the start on this host, so the screen is built behind it, as the startup job does once it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void listsStoredLines() {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n"
                + "trojan://secret@two.example.com:443#Two\n", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        activity.loadServers();
        ShadowLooper.idleMainLooper();
        assertEquals("共 2 条线路", activity.nodeStatus.getText().toString());
        assertEquals(2, activity.adapter.getItemCount());
    }

    /** Back from the invitation page's browser step (xiaohuojian://success, within its 5 min), the start reopens the invitations. */
    @Test
    public void successLinkReopensTheInvitations() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("rocket_invitation_return", 0).edit()
                .putLong("return_until", System.currentTimeMillis() + 60000L).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xiaohuojian://success"))).setup().get();
        Intent[] next = new Intent[1];
        MainScreen.idleUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(InvitationActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
