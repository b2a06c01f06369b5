package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.MainScreen;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Log viewer, from the settings tab's diagnostics entry: the log is read and listed, "copy"
 * puts the shown lines on the clipboard and "clear" empties the list. This host has no logcat
 * program, so the read gives no lines; the test lists two as the device's log would.
 */
@RunWith(RobolectricTestRunner.class)
public class LogcatTest {
    @Test
    public void logIsListedCopiedAndCleared() throws Exception {
        MainActivity main = MainScreen.open();
        main.dashboard.selectTab(3);
        ShadowLooper.idleMainLooper();
        View card = find(main.getWindow().getDecorView(), "网络诊断");
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        LogcatActivity activity = Robolectric.buildActivity(LogcatActivity.class, started).setup().get();
        MainScreen.idleUntil(() -> !activity.getBinding().refreshLayout.isRefreshing());
        assertFalse(activity.getBinding().refreshLayout.isRefreshing());
        assertEquals(activity.logLines, activity.filteredLines);
        // Copy and clear are offered in the screen's action bar, behind its overflow button.
        ArrayList<View> more = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(more, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, more.size());

        activity.filteredLines.addAll(Arrays.asList("I/one: first", "W/two: second"));
        activity.getBinding().recyclerView.getAdapter().notifyDataSetChanged();
        Shadows.shadowOf(activity).clickMenuItem(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I/one: first\nW/two: second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Shadows.shadowOf(activity).clickMenuItem(2);
        MainScreen.idleUntil(() -> activity.getBinding().recyclerView.getAdapter().getItemCount() == 0);
        assertEquals(0, activity.getBinding().recyclerView.getAdapter().getItemCount());
    }
}
