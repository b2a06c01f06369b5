package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belvetec.ang.MainScreen;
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
 * Tasker plugin: the edit screen Tasker opens shows the stored choice and hands it back, and
 * Tasker's fire intent with that bundle starts the VPN on the chosen line, also while the shortcut's line runs; after a stop from the
 * shortcut or Tasker, the other starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerTest {
    @org.junit.After
    public void endServices() throws Exception {
        ConnectTest.endServices();
    }

    @Test
    public void savedChoiceStartsItsLineWhenFired() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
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
        MainActivity screen = MainScreen.open();
        // The shortcut starts the selected line One; Tasker then moves the VPN onto Two. Before each tap the
        // host waits for the stored state the shortcut reads: a start's confirmation writes it once the
        // core runs, a stop's cleanup clears it once the core stopped (on a device the core is in another process).
        Robolectric.buildActivity(ScSwitchActivity.class).setup();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && VpnSessionManager.isRunning());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));
        fire(app, bundle);
        ConnectTest.stopReachesCoreProcess();
        String chosen = two;
        MainScreen.waitFor(() -> ConnectTest.runStartedServices() && VpnSessionManager.isRunningForServer(chosen));
        assertEquals(two, AppConfigHandler.getSelectedServer());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("two.example.com"));
        // The shortcut stops it and Tasker starts it again; Tasker stops it and the shortcut starts it again.
        Robolectric.buildActivity(ScSwitchActivity.class).setup();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && !VpnSessionManager.isCoreRunning());
        fire(app, bundle);
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && VpnSessionManager.isRunning());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("two.example.com"));
        bundle.putBoolean("tasker_extra_bundle_switch", false);
        fire(app, bundle);
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && !VpnSessionManager.isRunning());
        Robolectric.buildActivity(ScSwitchActivity.class).setup();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && VpnSessionManager.isCoreRunning()
                && screen.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.isCoreRunning());
        assertTrue(screen.statusView.getText().toString().startsWith("已连接"));
    }

    /** With no line selected the shortcut shows the tile's hint and starts nothing. */
    @Test
    public void shortcutWithoutSelectedLineAsksForOne() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer("");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ScSwitchActivity.class).setup();
        MainScreen.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(com.benben.tuopeng.rocket.R.string.app_tile_first_use), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(app).getNextStartedService());
    }

    private static void fire(Application app, Bundle bundle) {
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app.getPackageName()).putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
    }
}
