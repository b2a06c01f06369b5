package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.AppConfigHandler;

import unnamed.SubscriptionUtils;

/**
 * Settings (job 15): a remote DNS and DNS hosts set on the settings screen are the DNS of the config the core is started with;
 * proxy sharing and a SOCKS user and password are its local proxy's. The night mode chosen there holds at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void remoteDnsSetOnScreenReachesTheCore() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((EditTextPreference) fragment.findPreference("pref_remote_dns")).setText("9.9.9.9");
        ((EditTextPreference) fragment.findPreference("pref_dns_hosts")).setText("ads.example.com:127.0.0.1, cdn.example.com:2001:db8::1");
        ((EditTextPreference) fragment.findPreference("pref_socks_username")).setText("user");
        ((EditTextPreference) fragment.findPreference("pref_socks_password")).setText("pass");
        fragment.findPreference("pref_proxy_sharing_enabled").performClick();
        ShadowLooper.idleMainLooper();
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String config = ServerActivityTest.connectProxyOnly(AppConfigHandler.getServerList().get(0));
        assertTrue(config, config.contains("{\"tag\":\"socks\",\"listen\":\"0.0.0.0\"")
                && config.contains("\"auth\":\"password\",\"accounts\":[{\"user\":\"user\",\"pass\":\"pass\"}]"));
        assertTrue(config, config.contains("\"dns\":{\"servers\":[\"9.9.9.9\"],\"hosts\":{\"ads.example.com\":\"127.0.0.1\",\"cdn.example.com\":\"2001:db8::1\"}}"));
    }

    @Test
    public void nightModeChosenOnScreenHoldsAtTheNextStart() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((ListPreference) fragment.findPreference("pref_ui_mode_night")).setValue("2");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The next start: a new process begins with the system's default, and the system creates the application.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
