package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import androidx.preference.EditTextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.benben.tuopeng.rocket.R;

import unnamed.LocalProxyManager;

/** Settings (job 15): a preference set on the settings screen reaches the storage the service reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void mtuSetOnScreenIsUsedByTheService() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertEquals(1500, LocalProxyManager.getVpnMtu());
        ((EditTextPreference) fragment.findPreference("pref_vpn_mtu")).setText("1400");
        ShadowLooper.idleMainLooper();
        assertEquals(1400, LocalProxyManager.getVpnMtu());
    }
}
