/*
 * Drives MainActivity through Robolectric along two startup paths: the release check's refusal,
 * which shows a blocking dialog whose positive button finishes the activity, and the privacy
 * dialog, whose acceptance is written to settings so the public-settings flag turns on and the
 * dialog is no longer due.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Startup checks: the release check stays in force and the start ends on its refusal; consent is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    @Test
    public void startEndsOnTheReleaseCheckRefusal() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls at most 50 times, draining the main looper and sleeping 100 ms each round, so the
        // check has about five seconds to post its dialog; the loop stops as soon as any dialog
        // exists.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read from AppCompat's alertTitle view of the shown dialog.
        assertEquals("无法启动", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("应用完整性检查失败", activity.statusView.getText().toString());
        assertFalse(activity.isReady());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the button's handler has run before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingPrivacyStoresTheConsentThePublicServicesCheck() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setupLayout();
        // Before acceptance the dialog is due; the positive click plus a looper drain must flip
        // both checks below.
        assertTrue(activity.shouldShowPrivacy());
        activity.showPrivacyDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppConfigHandler.isPublicSettingsEnabled());
        assertFalse(activity.shouldShowPrivacy());
    }
}
