package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Per-app proxy (job 16): the stored apps show checked, and a newly checked app is stored with them. */
@RunWith(RobolectricTestRunner.class)
public class PerAppProxyTest {
    @Test
    public void checkedAppsAreKeptForTheProxy() throws Exception {
        for (String name : new String[]{"com.example.one", "com.example.two"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AppConfigHandler.settingsStorage().encode("pref_per_app_proxy_set", new HashSet<>(Collections.singleton("com.example.two")));
        ActivityController<PerAppProxyActivity> controller = Robolectric.buildActivity(PerAppProxyActivity.class).setup();
        PerAppProxyActivity activity = controller.get();
        for (int i = 0; i < 50 && (activity.retryInterval == 0 || activity.retryChannel != null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        activity.binding().perAppSwitch.performClick();
        RecyclerView list = activity.binding().recyclerView;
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
}
