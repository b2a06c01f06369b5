/*
 * Reads the app's shortcuts XML the way a launcher does and drives two of its shortcuts. The
 * "switch" shortcut must start the core with the selected line's config, and the "scan" shortcut
 * must open an activity that asks for the camera permission alone. ConnectTest sets up one line
 * behind the release check and ends the services after each test. shortcuts parses the XML into
 * intents keyed by shortcut id, and start resolves each intent to its activity class and builds
 * that activity.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.belvetec.ang.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import unnamed.VpnSessionManager;

/** The launcher's app shortcuts, read as a launcher reads them: the switch starts the selected line, the scan asks for the camera. */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutsTest {
    /**
     * Namespace URI under which the android: attributes of the shortcut XML are looked up.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @After
    public void endServices() throws Exception {
        ConnectTest.endServices();
    }

    @Test
    public void switchStartsTheSelectedLineAndScanAsksForTheCamera() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        Map<String, Intent> shortcuts = shortcuts();
        start(shortcuts.get("switch"));
        // Waits until ConnectTest has run the services the switch started and the core reports
        // running. Only then does the core have a config to check.
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && VpnSessionManager.isCoreRunning());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));
        Activity scanner = start(shortcuts.get("scan"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, Shadows.shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
    }

    /** The shortcuts resource the launcher activity names in its meta-data, each shortcut's intent by its id. */
    private static Map<String, Intent> shortcuts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity answering MAIN/LAUNCHER in this package is taken. GET_META_DATA is
        // needed, or metaData would be absent and the shortcuts resource id could not be read.
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, PackageManager.GET_META_DATA).get(0).activityInfo;
        XmlResourceParser parser = app.getResources().getXml(info.metaData.getInt("android.app.shortcuts"));
        Map<String, Intent> shortcuts = new HashMap<>();
        // id carries the shortcutId of the latest shortcut tag down to its nested intent tag. An
        // intent before any shortcut would be stored under null, and a shortcut with two intents
        // keeps only the last.
        String id = null;
        // Only start tags are looked at, and the walk ends at END_DOCUMENT.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if ("shortcut".equals(parser.getName())) id = parser.getAttributeValue(ANDROID, "shortcutId");
            if ("intent".equals(parser.getName())) {
                shortcuts.put(id, new Intent(parser.getAttributeValue(ANDROID, "action")).setClassName(
                        parser.getAttributeValue(ANDROID, "targetPackage"), parser.getAttributeValue(ANDROID, "targetClass")));
            }
        }
        return shortcuts;
    }

    /** Starts the activity the intent resolves to, as the launcher's start would. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The class named by the resolved ActivityInfo is loaded by reflection, hence the
        // unchecked cast to an Activity class.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(target.name), intent).setup().get();
    }
}
