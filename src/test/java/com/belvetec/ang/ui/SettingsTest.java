package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.List;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;
import vpn.ShadowVpnServiceBuilder;

/**
 * Settings: a remote DNS and DNS hosts set on the settings screen are the DNS of the config the core is started with;
 * proxy sharing and a SOCKS user and password are its local proxy's. The night mode chosen there holds at the next start.
 * SOCKS UDP, local and fake DNS, bypass LAN and the appended HTTP proxy shape the core's config and the VPN interface.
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
        assertTrue(config, config.contains("\"dns\":{\"servers\":[\"fakedns\",\"9.9.9.9\"],\"hosts\":{\"ads.example.com\":\"127.0.0.1\",\"cdn.example.com\":\"2001:db8::1\"}}"));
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

    @Test
    public void udpDnsLanAndHttpProxySettingsShapeTheCoreAndTheInterface() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ConnectTest.oneLineBehindReleaseCheck();
        MainActivity main = MainScreen.open();
        // The defaults: SOCKS UDP, the core's DNS on the local DNS port and at the VPN's DNS address, fake DNS, LAN outside the tunnel.
        String config = connectVpn(main);
        assertTrue(config, config.contains("\"udp\":true") && config.contains("{\"tag\":\"dns-in\",\"listen\":\"127.0.0.1\",\"port\":10853,")
                && config.contains("\"destOverride\":[\"http\",\"tls\",\"fakedns\"]") && config.contains("\"servers\":[\"fakedns\","));
        assertEquals(List.of("10.10.14.2"), ShadowVpnServiceBuilder.dnsServers);
        assertTrue(ShadowVpnServiceBuilder.routes.contains("11.0.0.0/8") && !ShadowVpnServiceBuilder.routes.contains("0.0.0.0/0"));
        assertEquals(List.of(), ShadowVpnServiceBuilder.httpProxy);

        SettingsActivity.SettingsFragment fragment = settings();
        for (String key : new String[] {"pref_socks_enable_udp", "pref_local_dns_enabled", "pref_append_http_proxy"}) {
            fragment.findPreference(key).performClick();
        }
        ((ListPreference) fragment.findPreference("pref_vpn_bypass_lan")).setValue("2");
        config = connectVpn(main);
        // Fake DNS keeps the local DNS on.
        assertTrue(config, config.contains("\"udp\":false") && config.contains("\"tag\":\"dns-in\"") && config.contains("\"servers\":[\"fakedns\","));
        assertEquals(List.of("10.10.14.2"), ShadowVpnServiceBuilder.dnsServers);
        assertEquals(List.of("0.0.0.0/0"), ShadowVpnServiceBuilder.routes);
        assertEquals(List.of("127.0.0.1:10808"), ShadowVpnServiceBuilder.httpProxy);
    }

    @Test
    public void dnsConflictRowShowsTheLocalDnsDialog() {
        SettingsActivity.SettingsFragment fragment = settings();
        fragment.findPreference("pref_vpn_dns_conflict").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(fragment.getString(R.string.dns_mode_local_enabled_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** A setting that needs a restart, changed while connected, restarts the VPN (stop, then start again). */
    @Test
    public void restartNeedingSettingRestartsTheConnectedVpn() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        MainActivity main = ConnectTest.connectedMainScreen();
        long started = VpnSessionManager.latestSequence();
        settings().findPreference("pref_socks_enable_udp").performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ConnectTest.stopReachesCoreProcess();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && VpnSessionManager.latestSequence() > started
                && main.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.latestSequence() > started);
        ConnectTest.endServices();
    }

    static SettingsActivity.SettingsFragment settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Connects the selected line in VPN mode from the main screen, disconnects, and gives the core's config. */
    private static String connectVpn(MainActivity main) throws Exception {
        main.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && main.statusView.getText().toString().startsWith("已连接"));
        String config = VpnSessionManager.coreController().getConfig();
        main.dashboard.connectButton.performClick();
        ConnectTest.stopReachesCoreProcess();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && main.statusView.getText().toString().equals("未连接"));
        return config;
    }
}
