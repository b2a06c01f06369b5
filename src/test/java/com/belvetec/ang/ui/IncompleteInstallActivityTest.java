/*
 * Checks the screen shown for an incomplete install. open builds the activity, takes the latest
 * dialog Robolectric recorded and requires it to be showing and not cancelable. Each test then
 * presses one dialog button, drains the main looper and checks which activity was started and that
 * the screen is finishing. The positive button must open the store's details page for the app, and
 * the negative button must open nothing.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, incomplete install: a dialog that cannot be dismissed offers the store page or cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // AngApplication is not in the build yet
public class IncompleteInstallActivityTest {
    /**
     * The one-element array hands the built activity back alongside the returned dialog, since
     * each test clicks the dialog but inspects the activity.
     */
    private AlertDialog open(Activity[] holder) {
        holder[0] = Robolectric.buildActivity(IncompleteInstallActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void installOpensTheStorePageAndCloses() {
        Activity[] activity = new Activity[1];
        open(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the start and the finish have
        // happened before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(activity[0]).getNextStartedActivity();
        assertEquals("market://details?id=com.benben.tuopeng.rocket", next.getDataString());
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void cancelClosesWithoutOpeningAnything() {
        Activity[] activity = new Activity[1];
        open(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives null when nothing was started, so null here shows that
        // cancel opened no page.
        assertNull(Shadows.shadowOf(activity[0]).getNextStartedActivity());
        assertTrue(activity[0].isFinishing());
    }
}
