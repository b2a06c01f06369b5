package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/**
 * The main screen (job 2) lists the lines in storage. The release check stays in force and stops
 * the start on this host, so the screen is built behind it, as the startup job does once it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void listsStoredLines() {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n"
                + "trojan://secret@two.example.com:443#Two\n", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        activity.loadServers();
        ShadowLooper.idleMainLooper();
        assertEquals("共 2 条线路", activity.nodeStatus.getText().toString());
        assertEquals(2, activity.adapter.getItemCount());
    }
}
