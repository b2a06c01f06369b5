package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/** Tasker plugin (job 19): the stored choice is shown again and saving hands it back to Tasker. */
@RunWith(RobolectricTestRunner.class)
public class TaskerTest {
    @Test
    public void storedChoiceIsRestoredAndReturned() throws Exception {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n"
                + "trojan://secret@two.example.com:443#Two\n", "");
        String two = null;
        for (String guid : AppConfigHandler.getServerList()) {
            if ("Two".equals(AppConfigHandler.getProfile(guid).getRemarks())) two = guid;
        }
        Bundle stored = new Bundle();
        stored.putBoolean("tasker_extra_bundle_switch", true);
        stored.putString("tasker_extra_bundle_guid", two);
        Intent edit = new Intent().putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", stored);
        TaskerActivity activity = Robolectric.buildActivity(TaskerActivity.class, edit).setup().get();
        for (int i = 0; i < 50 && activity.listView == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        activity.onOptionsItemSelected(new RoboMenuItem());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("Start Two", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
        Bundle bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        assertEquals(two, bundle.getString("tasker_extra_bundle_guid"));
        assertTrue(bundle.getBoolean("tasker_extra_bundle_switch"));
    }
}
