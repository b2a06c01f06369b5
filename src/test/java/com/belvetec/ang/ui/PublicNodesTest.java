package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.NodeSessions;
import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Public node list: the main screen's refresh button asks the node client for the public
 * list. Node discovery is not switched on, so the screen says so and keeps the local lines; without
 * consent no request is made and only the local lines are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicNodesTest {
    @Test
    public void refreshReportsDisabledDiscoveryOnlyAfterConsent() throws Exception {
        backend.BackendServer server = backend.BackendServer.start(); // the app's backend is on this machine
        NodeSessions.reset();
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", false);
        MainActivity activity = MainScreen.open();
        activity.dashboard.refreshButton.performClick();
        MainScreen.idleUntil(() -> !activity.refreshing);
        assertEquals("当前暂无可用线路，请稍后更新", activity.nodeStatus.getText().toString());

        NodeSessions.consent(activity);
        activity.dashboard.refreshButton.performClick();
        MainScreen.idleUntil(() -> !activity.refreshing);
        assertEquals("公共节点未启用", activity.nodeStatus.getText().toString());
        server.stop();
    }
}
