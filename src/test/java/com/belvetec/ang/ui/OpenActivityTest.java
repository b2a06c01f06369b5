/*
 * Checks where the launcher activity sends the user. launch builds it from a MAIN/LAUNCHER intent
 * and returns the class name of the activity it started. That is the main screen normally, and the
 * incomplete-install notice when the static flag AngApplication.incompleteInstall is set.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvetec.ang.AngApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The launcher: the main screen follows, unless the install is incomplete. */
@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {
    /**
     * The flag is static and outlives a test, so it is reset after each one to keep later tests on
     * the normal path.
     */
    @After
    public void reset() {
        AngApplication.incompleteInstall = false;
    }

    private static String launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        OpenActivity activity = Robolectric.buildActivity(OpenActivity.class, main).setup().get();
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensMainScreen() {
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void incompleteInstallOpensItsNotice() {
        AngApplication.incompleteInstall = true;
        assertEquals(IncompleteInstallActivity.class.getName(), launch());
    }
}
