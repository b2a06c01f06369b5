package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AdsApiClient;
import unnamed.NodeClient;

/**
 * Rewards (job 23) and the lucky wheel (job 24) ask the reward service through the node session,
 * which cannot be had here (no Android key store for the device key on this host; the stand-in
 * answers 503), so the main screen shows their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private MainActivity openMainScreen() throws Exception {
        AdsApiClient.instance = null; // the process's clients follow the backend started here
        NodeClient.Companion.setInstance(null);
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        return activity;
    }

    @Test
    public void failedCheckInShowsTheServiceNotice() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = openMainScreen();
        activity.navigation.handleRewardCommand("checkin");
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 300 && !shows(root, "福利服务暂时无法连接，请稍后重试"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(shows(root, "福利服务暂时无法连接，请稍后重试"));
        assertEquals(null, activity.checkInState);
        backend.stop();
    }

    @Test
    public void luckyWheelShowsItsRetryLineWhenRecordsFail() throws Exception {
        BackendServer backend = BackendServer.start();
        MainActivity activity = openMainScreen();
        activity.navigation.handleRewardCommand("draw");
        ViewGroup records = activity.lotteryDialog.historyContainer;
        for (int i = 0; i < 300 && !shows(records, "记录加载失败，点击重试"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(activity.lotteryDialog.isShowing());
        assertTrue(shows(records, "记录加载失败，点击重试"));
        backend.stop();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
