package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.V2RayTestService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/**
 * Real-ping test (job 5): the screen's speed test hands the lines to V2RayTestService; its results
 * (sent as the service sends them past the release check it waits for) pick the fastest line.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    @Test
    public void speedTestPicksTheFastestLine() throws Exception {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n"
                + "trojan://secret@two.example.com:443#Two\n", "");
        List<String> guids = AppConfigHandler.getServerList();
        AppConfigHandler.setSelectedServer(guids.get(0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        activity.setupObservers();
        activity.loadServers();
        activity.testNodes();
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(V2RayTestService.class.getName(), started.getComponent().getClassName());
        V2RayTestService service = Robolectric.buildService(V2RayTestService.class, started).create().get();
        String batch = started.getStringExtra("speed_test_batch_id");
        service.sendResult(74, true, batch, false);
        service.sendResult(71, new kotlin.Pair<>(guids.get(0), 300L), batch, false);
        service.sendResult(71, new kotlin.Pair<>(guids.get(1), 80L), batch, false);
        for (int i = 0; i < 50 && !guids.get(1).equals(AppConfigHandler.getSelectedServer()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(guids.get(1), AppConfigHandler.getSelectedServer());
    }
}
