package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/** Routing (job 14): a rule typed on the edit screen reaches the config the core is started with, and its delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class RoutingEditActivityTest {
    @Test
    public void ruleIsSavedAndDeleted() throws Exception {
        RoutingEditActivity activity = Robolectric.buildActivity(RoutingEditActivity.class).setup().get();
        waitFor(() -> activity.canSave);
        activity.getBinding().remarksEdit.setText("Ads");
        activity.getBinding().domainEdit.setText(" ads.example.com, ,track.example.com ");
        activity.getBinding().outboundTagEdit.setText("block");
        activity.getBinding().processEdit.setText("com.example.browser");
        Shadows.shadowOf(activity).clickMenuItem(R.id.save_config);
        waitFor(activity::isFinishing);
        assertEquals("Ads", AppConfigHandler.loadRoutingRulesets().get(0).getRemarks());
        assertEquals(Arrays.asList("ads.example.com", "track.example.com"), AppConfigHandler.loadRoutingRulesets().get(0).getDomain());
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String config = ServerActivityTest.connectProxyOnly(AppConfigHandler.getServerList().get(0));
        assertTrue(config.contains("{\"type\":\"field\",\"outboundTag\":\"block\",\"domain\":[\"ads.example.com\",\"track.example.com\"],\"process\":[\"com.example.browser\"]}"));

        RoutingEditActivity opened = Robolectric.buildActivity(RoutingEditActivity.class, new Intent().putExtra("position", 0)).setup().get();
        Shadows.shadowOf(opened).clickMenuItem(R.id.del_config);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(opened::isFinishing);
        assertEquals(0, AppConfigHandler.loadRoutingRulesets().size());
    }

    /** A preset imported on the routing screen names geoip:/geosite: rules; the bundled geo files let it connect. */
    @Test
    public void presetRulesetConnects() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        RoutingSettingActivity routing = Robolectric.buildActivity(RoutingSettingActivity.class).setup().get();
        Shadows.shadowOf(routing).clickMenuItem(R.id.import_predefined_rulesets);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = MainScreen.open();
        main.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && main.statusView.getText().toString().startsWith("已连接"));
        assertTrue(main.statusView.getText().toString(), main.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("\"ip\":[\"geoip:cn\"]"));
        main.dashboard.connectButton.performClick();
        ConnectTest.stopReachesCoreProcess();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && main.statusView.getText().toString().equals("未连接"));
    }
}
