package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/**
 * Tasker plugin (job 19): the edit screen Tasker opens shows the stored choice and hands it back, and
 * Tasker's fire intent with that bundle starts the VPN on the chosen line.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerTest {
    @Test
    public void savedChoiceStartsItsLineWhenFired() throws Exception {
        VpnSessionManager.clearStartingFlags();
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n"
                + "trojan://secret@two.example.com:443#Two\n", "");
        String one = null;
        String two = null;
        for (String guid : AppConfigHandler.getServerList()) {
            if ("Two".equals(AppConfigHandler.getProfile(guid).getRemarks())) two = guid; else one = guid;
        }
        AppConfigHandler.setSelectedServer(one);
        Bundle stored = new Bundle();
        stored.putBoolean("tasker_extra_bundle_switch", true);
        stored.putString("tasker_extra_bundle_guid", two);
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", stored);
        TaskerActivity activity = Robolectric.buildActivity(TaskerActivity.class, edit).setup().get();
        for (int i = 0; i < 50 && activity.listView == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        activity.onOptionsItemSelected(new RoboMenuItem());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("Start Two", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
        Bundle bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertTrue(bundle.getBoolean("tasker_extra_bundle_switch"));

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app.getPackageName()).putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals("com.belvetec.ang.service.V2RayVpnService", started.getComponent().getClassName());
        assertEquals(two, AppConfigHandler.getSelectedServer());
    }
}
