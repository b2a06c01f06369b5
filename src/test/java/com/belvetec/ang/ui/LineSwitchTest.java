package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LineViewHolder;
import unnamed.VpnSessionManager;

/**
 * Switch node while connected: connected in proxy-only mode on line One, a tap on line
 * Two's row stops the running core and starts it again with Two's config.
 */
@RunWith(RobolectricTestRunner.class)
public class LineSwitchTest {
    @org.junit.After
    public void endServices() throws Exception {
        ConnectTest.endServices();
        ConnectivityCheckTest.destroyServices();
    }

    @Test
    public void rowTapWhileConnectedRestartsTheCoreWithTheNewLine() throws Exception {
        MainActivity activity = ConnectivityCheckTest.connectProxyOnly("trojan://secret@127.0.0.1:1443#One\n"
                + "trojan://secret@127.0.0.1:2443#Two\n");
        MainScreen.idleUntil(() -> activity.isConnected);
        // The core runs the first line shown; the other line's row is tapped.
        boolean firstIsOne = "One".equals(AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks());
        String other = firstIsOne ? "Two" : "One";
        assertTrue(VpnSessionManager.coreController().getConfig().contains(firstIsOne ? "\"port\":1443" : "\"port\":2443"));
        row(activity, other).itemView.performClick();
        ConnectivityCheckTest.runStartedService(activity);
        MainScreen.idleUntil(() -> activity.isConnected && VpnSessionManager.isCoreRunning());
        assertEquals(other, AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks());
        assertTrue(VpnSessionManager.coreController().getConfig().contains(firstIsOne ? "\"port\":2443" : "\"port\":1443"));
        assertEquals(AppConfigHandler.getSelectedServer(), VpnSessionManager.getRunningServerGuid());
        assertTrue(activity.statusView.getText().toString().startsWith("已连接"));
        // The running line's editor (a long click) offers no delete.
        row(activity, other).itemView.performLongClick();
        ServerActivity editor = org.robolectric.Robolectric.buildActivity(ServerActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        org.junit.Assert.assertFalse(org.robolectric.Shadows.shadowOf(editor).getOptionsMenu().findItem(com.benben.tuopeng.rocket.R.id.del_config).isVisible());
    }

    /** A running custom line's editor (a long click) offers no delete either. */
    @Test
    public void runningCustomLineOffersNoDelete() throws Exception {
        ServerCustomConfigActivity custom = org.robolectric.Robolectric.buildActivity(ServerCustomConfigActivity.class, ServerEntries.editorIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), com.belvetec.ang.dto.EConfigType.CUSTOM, null)).setup().get();
        ((android.widget.EditText) custom.findViewById(com.benben.tuopeng.rocket.R.id.et_remarks)).setText("Mine");
        ((android.widget.EditText) custom.findViewById(com.benben.tuopeng.rocket.R.id.et_config)).setText("{\"outbounds\": [{\"protocol\": \"trojan\","
                + " \"settings\": {\"servers\": [{\"address\": \"127.0.0.1\", \"port\": 1443, \"password\": \"p\"}]}}]}");
        org.robolectric.Shadows.shadowOf(custom).clickMenuItem(com.benben.tuopeng.rocket.R.id.save_config);
        MainActivity activity = ConnectivityCheckTest.connectProxyOnly("");
        MainScreen.idleUntil(() -> activity.isConnected);
        row(activity, "Mine").itemView.performLongClick();
        ServerCustomConfigActivity editor = org.robolectric.Robolectric.buildActivity(ServerCustomConfigActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        org.junit.Assert.assertFalse(org.robolectric.Shadows.shadowOf(editor).getOptionsMenu().findItem(com.benben.tuopeng.rocket.R.id.del_config).isVisible());
    }

    /** A row's own connect button connects its line (the first commit's DispatchFunction kind 5). */
    @Test
    public void rowConnectButtonConnectsItsLine() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ConnectTest.oneLineBehindReleaseCheck();
        MainActivity activity = MainScreen.open();
        MainScreen.idleUntil(() -> activity.isReady());
        row(activity, "One").connectButton.performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(activity.statusView.getText().toString(), activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));
    }

    /**
     * Auto-switch on failure: with the preference on (set on the settings screen), a line whose start fails (a policy
     * group that names no line, so no config) hands over to the next shown line, which starts;
     * the services run as the system runs them (onStartCommand).
     */
    @Test
    public void failedLineHandsOverToTheNextLine() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(com.benben.tuopeng.rocket.R.id.settings_container))
                .findPreference("pref_auto_switch_on_failure").performClick();
        MainActivity activity = openWithFailingLine();
        assertEquals("Failing", AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks());
        activity.dashboard.getConnectButton().performClick();
        MainScreen.idleUntil(() -> org.robolectric.Shadows.shadowOf(activity.getApplication()).peekNextStartedService() != null);
        ConnectTest.failedStartEndsInCoreProcess();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && activity.isConnected && VpnSessionManager.isCoreRunning());
        assertEquals("One", AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));
        assertTrue(activity.statusView.getText().toString().startsWith("已连接"));
    }

    /**
     * A failed connect with auto-switch off: the screen says so (WrappedCallback kind 2), and the start no longer
     * counts as asked for, so a later connection does not run the post-connect ad.
     */
    @Test
    public void failedConnectSaysSoAndIsNoLongerAskedFor() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        MainActivity activity = openWithFailingLine();
        boolean[] noticed = {false};
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(android.view.View parent, android.view.View child) {
                noticed[0] |= MainScreen.find(child, "连接未成功，请检查网络或切换线路") != null;
            }

            @Override
            public void onChildViewRemoved(android.view.View parent, android.view.View child) {
            }
        });
        activity.dashboard.getConnectButton().performClick();
        assertTrue(activity.connectRequested);
        MainScreen.idleUntil(() -> org.robolectric.Shadows.shadowOf(activity.getApplication()).peekNextStartedService() != null);
        ConnectTest.failedStartEndsInCoreProcess();
        MainScreen.waitFor(() -> noticed[0]);
        assertTrue(noticed[0]);
        org.junit.Assert.assertFalse(activity.connectRequested);
        org.junit.Assert.assertFalse(activity.isConnected);
        // The notice times out, so the app-wide snackbar queue is free for the next test's notices.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The main screen in proxy-only mode with a policy group that names no line selected: its start fails (no config). */
    private static MainActivity openWithFailingLine() throws Exception {
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        com.belvetec.ang.dto.ProfileItem group = new com.belvetec.ang.dto.ProfileItem(com.belvetec.ang.dto.EConfigType.POLICYGROUP);
        group.remarks = "Failing";
        group.policyGroupFilter = "no such line";
        AppConfigHandler.saveServer(group, "");
        MainActivity activity = MainScreen.open();
        activity.setupObservers();
        AppConfigHandler.setSelectedServer(activity.viewModel.getServerListSnapshot().get(0).getGuid());
        return activity;
    }

    /** The row of the named line on screen. */
    static LineViewHolder row(MainActivity activity, String name) {
        RecyclerView list = activity.dashboard.getNodeList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            LineViewHolder row = (LineViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (row.titleView.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
