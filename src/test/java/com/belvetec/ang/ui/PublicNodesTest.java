package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Public node list (job 28): the refresh button asks the node client for the public list. Node
 * discovery is not switched on, so the screen says so and keeps the local lines; without consent
 * no request is made and only the local lines are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicNodesTest {
    @Test
    public void refreshReportsDisabledDiscoveryOnlyAfterConsent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        activity.navigation.refreshNodes();
        waitWhileRefreshing(activity);
        assertEquals("当前暂无可用线路，请稍后更新", activity.nodeStatus.getText().toString());

        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        activity.navigation.refreshNodes();
        waitWhileRefreshing(activity);
        assertEquals("公共节点未启用", activity.nodeStatus.getText().toString());
    }

    private static void waitWhileRefreshing(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && activity.refreshing; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
