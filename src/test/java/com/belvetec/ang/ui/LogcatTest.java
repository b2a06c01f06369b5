package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Log viewer (job 18): the log is read off the main thread and handed to the list, which ends the
 * refresh. This host has no logcat program, so the read gives no lines.
 */
@RunWith(RobolectricTestRunner.class)
public class LogcatTest {
    @Test
    public void readLogReachesTheList() throws Exception {
        LogcatActivity activity = Robolectric.buildActivity(LogcatActivity.class).setup().get();
        for (int i = 0; i < 50 && activity.getBinding().refreshLayout.isRefreshing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse(activity.getBinding().refreshLayout.isRefreshing());
        assertEquals(activity.logLines, activity.filteredLines);
        assertEquals(activity.filteredLines.size(), activity.getBinding().recyclerView.getAdapter().getItemCount());
    }
}
