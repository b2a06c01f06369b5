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
 * Switch node while connected (job 4): connected in proxy-only mode on line One, a tap on line
 * Two's row stops the running core and starts it again with Two's config.
 */
@RunWith(RobolectricTestRunner.class)
public class LineSwitchTest {
    @org.junit.After
    public void endServices() {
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
    }

    /**
     * Auto-switch on failure (job 4): with the preference on, a line whose start fails (its custom
     * config needs geo files this install cannot restore: a file stands where their directory goes)
     * hands over to the next shown line, which starts.
     */
    @Test
    public void failedLineHandsOverToTheNextLine() throws Exception {
        AppConfigHandler.settingsStorage().encode("pref_auto_switch_on_failure", true);
        unnamed.SubscriptionUtils.importBatchConfig("trojan://secret@127.0.0.1:2443#Two\n", "");
        java.io.File assets = new java.io.File(unnamed.NetUtils.getAssetPath(org.robolectric.RuntimeEnvironment.getApplication()));
        assertTrue(assets.delete() && assets.createNewFile());
        MainActivity activity = ConnectivityCheckTest.connectProxyOnly("{\"remarks\":\"One\",\"inbounds\":[],"
                + "\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"freedom\"}],"
                + "\"routing\":{\"rules\":[{\"type\":\"field\",\"ip\":[\"geoip:private\"],\"outboundTag\":\"proxy\"}]}}");
        MainScreen.idleUntil(() -> "Two".equals(AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks()));
        ConnectivityCheckTest.runStartedService(activity);
        MainScreen.idleUntil(() -> activity.isConnected && VpnSessionManager.isCoreRunning());
        assertEquals("Two", AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("\"port\":2443"));
        assertTrue(activity.statusView.getText().toString().startsWith("已连接"));
        assets.delete();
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
