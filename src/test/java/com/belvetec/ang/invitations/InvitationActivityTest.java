package com.belvetec.ang.invitations;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import backend.BackendServer;

import com.belvetec.ang.handler.AppConfigHandler;
import com.benben.tuopeng.rocket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdsApiClient;

/**
 * Invitations (job 26): the screen loads its state through the node service, which cannot be had
 * here (no Android key store for the device key on this host; the stand-in answers 503), so the
 * screen shows its retry notice.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {
    @Test
    public void unavailableServiceShowsTheRetryNotice() throws Exception {
        BackendServer backend = BackendServer.start();
        AdsApiClient.instance = null; // the process's client follows the backend started here
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.invitation_status);
        for (int i = 0; i < 300 && activity.errorMessage == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("邀请数据暂时无法确认，请刷新后重试", status.getText().toString());
        assertEquals(null, activity.currentInvitation);
        backend.stop();
    }
}
