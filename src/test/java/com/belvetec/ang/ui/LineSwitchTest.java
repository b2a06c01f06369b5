package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/** Pick a line (job 4): a tap on another line selects it and the node switch starts the service for it. */
@RunWith(RobolectricTestRunner.class)
public class LineSwitchTest {
    @Test
    public void tapOnAnotherLineSwitchesToIt() throws Exception {
        // A new process starts with no start or stop under way (other tests of this JVM may leave one).
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n"
                + "trojan://secret@two.example.com:443#Two\n", "");
        List<String> guids = AppConfigHandler.getServerList();
        AppConfigHandler.setSelectedServer(guids.get(0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        activity.loadServers();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.dashboard.getNodeList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(guids.get(1), AppConfigHandler.getSelectedServer());
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(guids.get(1), started.getStringExtra("vpn_server_guid"));
    }
}
