package com.belvetec.ang.invitations;

import static com.belvetec.ang.MainScreen.find;
import static com.belvetec.ang.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.NodeSessions;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.MainActivity;
import com.benben.tuopeng.rocket.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Invitations from the settings tab's entry, behind the node service's handshake (the
 * session handed to each NodeClient the app makes, the invitation screen's own included): this
 * device's code, binding another device's code once, which rewards both; a malformed code or one's
 * own code is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        NodeSessions.reset();
        NodeSessions.handOverEach(backend);
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", false);
        MainScreen.publish(backend, "welfare", new JSONObject().put("enabled", true));
        MainScreen.publish(backend, "invitations", new JSONObject().put("enabled", true).put("inviter_coins", 30)
                .put("invitee_coins", 20).put("bind_window_hours", 72).put("requirement", "绑定后双方立即获得奖励"));
    }

    @After
    public void stop() {
        NodeSessions.reset();
        backend.stop();
    }

    @Test
    public void bindsAnotherDevicesCodeOnceRewardingIt() throws Exception {
        MainActivity main = MainScreen.open();
        NodeSessions.consent(main);
        InvitationActivity friend = openInvitations(main);
        String friendCode = friend.currentInvitation.getCode();

        // This user's own device: a key store of its own, so a ledger of its own.
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        for (String alias : Collections.list(store.aliases())) store.deleteEntry(alias);
        NodeSessions.reset();
        NodeSessions.handOverEach(backend);
        MainActivity mine = MainScreen.open();
        InvitationActivity screen = openInvitations(mine);
        TextView status = screen.findViewById(R.id.invitation_status);
        assertEquals("已邀请 0 人，获得 0 火箭币", status.getText().toString());
        screen.codeInput.setText(friendCode.toLowerCase());
        screen.findViewById(R.id.invitation_bind).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> status.getText().toString().equals("已绑定邀请人 " + friendCode));
        assertEquals("已绑定邀请人 " + friendCode, status.getText().toString());

        // Back on the open main screen, the exchange sheet shows the invitee's reward.
        screen.finish();
        Shadows.shadowOf(mine).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), null);
        View sheet = find(mine.dashboard, "去兑换");
        ((View) (sheet.isClickable() ? sheet : sheet.getParent())).performClick();
        waitFor(() -> "20".contentEquals(mine.redeemDialog.balanceText.getText()));
        assertEquals("20", mine.redeemDialog.balanceText.getText().toString());
    }

    @Test
    public void malformedOrOwnCodeIsRefusedOnTheScreen() throws Exception {
        MainActivity main = MainScreen.open();
        NodeSessions.consent(main);
        InvitationActivity screen = openInvitations(main);
        screen.codeInput.setText("AB12");
        screen.findViewById(R.id.invitation_bind).performClick();
        assertEquals("请输入 8 位字母或数字邀请码", String.valueOf(screen.codeInput.getError()));
        screen.codeInput.setText(screen.currentInvitation.getCode());
        screen.findViewById(R.id.invitation_bind).performClick();
        assertEquals("不能填写自己的邀请码", String.valueOf(screen.codeInput.getError()));
        TextView status = screen.findViewById(R.id.invitation_status);
        assertEquals("已邀请 0 人，获得 0 火箭币", status.getText().toString());
        // With the backend out of reach, a reload shows the service's refusal text.
        backend.stop();
        screen.findViewById(R.id.invitation_refresh).performClick();
        waitFor(() -> !status.getText().toString().startsWith("正在"));
        assertEquals("邀请服务暂时不可用，请稍后重试", status.getText().toString());
    }

    @Test
    public void statusLineOpensTheSecurityCheckOrReloads() throws Exception {
        MainActivity main = MainScreen.open();
        NodeSessions.consent(main);
        InvitationActivity screen = openInvitations(main);
        TextView status = screen.findViewById(R.id.invitation_status);
        // Without a security check page, a tap on the status line loads the state again.
        screen.errorMessage = "邀请数据暂时无法确认，请刷新后重试";
        screen.render();
        status.performClick();
        waitFor(() -> status.getText().toString().equals("已邀请 0 人，获得 0 火箭币"));
        assertEquals("已邀请 0 人，获得 0 火箭币", status.getText().toString());
        // With one, as a VerificationRequiredException leaves it, the tap opens it and remembers the return.
        screen.invitationUrl = "https://verify.example.com/check";
        screen.errorMessage = "完成安全验证后，可继续查看邀请和奖励";
        screen.render();
        status.performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://verify.example.com/check", opened.getDataString());
        assertTrue(screen.getSharedPreferences("rocket_invitation_return", 0).getLong("return_until", 0) > System.currentTimeMillis());
        // Once a load passes again, the page is dropped: the tap loads the state instead of opening it.
        screen.findViewById(R.id.invitation_refresh).performClick();
        waitFor(() -> status.getText().toString().equals("已邀请 0 人，获得 0 火箭币"));
        status.performClick();
        org.junit.Assert.assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void closedBindWindowShowsTheServicesReason() throws Exception {
        MainScreen.publish(backend, "invitations", new JSONObject().put("enabled", true).put("bind_window_hours", 1));
        MainActivity main = MainScreen.open();
        NodeSessions.consent(main);
        InvitationActivity screen = openInvitations(main);
        TextView status = screen.findViewById(R.id.invitation_status);
        // Two hours on, the bind window has closed: the status says why no code can be bound.
        backend.age(TimeUnit.HOURS.toMillis(2));
        screen.findViewById(R.id.invitation_refresh).performClick();
        waitFor(() -> !status.getText().toString().startsWith("正在"));
        assertEquals("已邀请 0 人，获得 0 火箭币\n已超过绑定期限", status.getText().toString());
    }

    /** Clicks the settings tab's invitations card and shows the screen it starts, once loaded. */
    private static InvitationActivity openInvitations(MainActivity main) throws InterruptedException {
        main.dashboard.selectTab(3);
        ShadowLooper.idleMainLooper();
        View card = find(main.getWindow().getDecorView(), "邀请好友");
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        InvitationActivity screen = Robolectric.buildActivity(InvitationActivity.class, started).setup().get();
        waitFor(() -> screen.currentInvitation != null);
        assertTrue(screen.errorMessage, screen.currentInvitation != null);
        return screen;
    }
}
