package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Per-app proxy: the apps are listed by name, or the stored ones first and checked, kept when the screen is left before it loads; a newly checked app is stored with them. */
@RunWith(RobolectricTestRunner.class)
public class PerAppProxyTest {
    @Test
    public void checkedAppsAreKeptForTheProxy() throws Exception {
        for (String name : new String[]{"com.example.two", "com.example.one"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // With nothing stored the apps are listed by name.
        assertEquals(Arrays.asList("com.example.one", "com.example.two", "Rocket"), names(open().get().binding().recyclerView));
        AppConfigHandler.settingsStorage().encode("pref_per_app_proxy_set", new HashSet<>(Collections.singleton("com.example.two")));
        // Leaving the screen before its apps are loaded keeps the stored selection.
        Robolectric.buildActivity(PerAppProxyActivity.class).create().start().resume().pause().stop().destroy();
        ActivityController<PerAppProxyActivity> controller = open();
        PerAppProxyActivity activity = controller.get();
        activity.binding().perAppSwitch.performClick();
        RecyclerView list = activity.binding().recyclerView;
        // The stored app is listed first.
        assertEquals(Arrays.asList("com.example.two", "Rocket", "com.example.one"), names(list));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            if (box.getText().toString().equals("com.example.two")) assertTrue(box.isChecked());
            if (box.getText().toString().equals("com.example.one")) box.performClick();
        }
        controller.pause();
        assertTrue(AppConfigHandler.settingsStorage().decodeBool("pref_per_app_proxy", false));
        assertEquals(new HashSet<>(Arrays.asList("com.example.one", "com.example.two")),
                AppConfigHandler.settingsStorage().decodeStringSet("pref_per_app_proxy_set"));
    }

    /** The apps the list shows, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((CheckBox) list.getChildAt(i)).getText().toString());
        return names;
    }

    /** The screen, once its apps and stored selection are loaded. */
    private static ActivityController<PerAppProxyActivity> open() throws Exception {
        ActivityController<PerAppProxyActivity> controller = Robolectric.buildActivity(PerAppProxyActivity.class).setup();
        for (int i = 0; i < 50 && (controller.get().retryInterval == 0 || controller.get().retryChannel != null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return controller;
    }
}
