package com.belvetec.ang.ui;

import static org.junit.Assert.assertTrue;

import androidx.preference.EditTextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.AppConfigHandler;

import unnamed.SubscriptionUtils;

/**
 * Settings (job 15): a remote DNS and DNS hosts set on the settings screen are the DNS of the config the core is started with;
 * proxy sharing and a SOCKS user and password are its local proxy's.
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
}
