package com.belvetec.ang.ui;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.belvetec.ang.handler.AppConfigHandler;
import com.benben.tuopeng.rocket.R;
import com.tencent.mmkv.MMKV;

import unnamed.PayloadActionRunnable;
import unnamed.LazyHolder;
import unnamed.SettingsPreferenceProvider;
import unnamed.SettingsPreferenceSupplier;
import unnamed.SettingsViewModel;

/**
 * The settings screen. Preference changes land in the default shared preferences, and
 * SettingsViewModel mirrors them into the app's storage; on opening, the preferences show the
 * values kept in that storage (for example after a backup restore).
 */
public final class SettingsActivity extends AppCompatActivity {
    public SettingsViewModel settingsViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.title_settings);
        this.settingsViewModel = (SettingsViewModel) new ViewModelProvider(this).get(SettingsViewModel.class);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commitNow();
        }
        // Registered once the preferences exist: the defaults they write on the screen's first opening are no
        // change of the user's and don't reach the storage.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this.settingsViewModel);
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat {
        public final LazyHolder hevTunnel = new LazyHolder(new SettingsPreferenceProvider(this, 1));
        public final LazyHolder xrayTunnel = new LazyHolder(new SettingsPreferenceProvider(this, 2));
        public final LazyHolder hevTunnelRwTimeout = new LazyHolder(new SettingsPreferenceProvider(this, 0));
        public final LazyHolder hevTunnelLoglevel = new LazyHolder(new SettingsPreferenceSupplier(this, 29));
        public final LazyHolder localDns = new LazyHolder(new SettingsPreferenceSupplier(this, 0));
        public final LazyHolder fakeDns = new LazyHolder(new SettingsPreferenceSupplier(this, 11));
        public final LazyHolder dnsConflict = new LazyHolder(new SettingsPreferenceProvider(this, 6));

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_settings, rootKey);
            // Each preference the lookups name shows its stored value, read with the type
            // SettingsViewModel stores it under; an unstored key keeps the shown value.
            MMKV storage = AppConfigHandler.settingsStorage();
            for (int i = 0; i <= 40; i++) {
                Preference preference = (Preference) (i < 30 ? new SettingsPreferenceSupplier(this, i) : new SettingsPreferenceProvider(this, i - 30)).get();
                if (preference instanceof EditTextPreference) {
                    ((EditTextPreference) preference).setText(storage.decodeString(preference.getKey(), ((EditTextPreference) preference).getText()));
                } else if (preference instanceof ListPreference) {
                    ((ListPreference) preference).setValue(storage.decodeString(preference.getKey(), ((ListPreference) preference).getValue()));
                } else if (preference instanceof TwoStatePreference) {
                    ((TwoStatePreference) preference).setChecked(storage.decodeBool(preference.getKey(), ((TwoStatePreference) preference).isChecked()));
                }
            }
            // Other detail settings follow their switch through android:dependency in the XML.
            TwoStatePreference hev = primaryToggle();
            setProtocolEnabled(hev != null && hev.isChecked());
            if (hev != null) {
                hev.setOnPreferenceChangeListener((preference, value) -> {
                    setProtocolEnabled(Boolean.TRUE.equals(value));
                    return true;
                });
            }
            // The DNS-conflict row: its action (PayloadActionRunnable kind 15) shows the local-DNS dialog when local or fake DNS is on.
            Preference conflict = (Preference) dnsConflict.getValue();
            if (conflict != null) {
                conflict.setOnPreferenceClickListener(preference -> requireView().post(new PayloadActionRunnable(15, this)));
            }
        }

        /** The hev tunnel switch. */
        public TwoStatePreference primaryToggle() {
            return (TwoStatePreference) hevTunnel.getValue();
        }

        /** The xray tunnel switch. */
        public TwoStatePreference secondaryToggle() {
            return (TwoStatePreference) xrayTunnel.getValue();
        }

        /** Enables or disables the hev tunnel's own settings. */
        public void setProtocolEnabled(boolean enabled) {
            Preference timeout = (Preference) hevTunnelRwTimeout.getValue();
            if (timeout != null) {
                timeout.setEnabled(enabled);
            }
            Preference loglevel = (Preference) hevTunnelLoglevel.getValue();
            if (loglevel != null) {
                loglevel.setEnabled(enabled);
            }
        }

        public TwoStatePreference localDnsPreference() {
            return (TwoStatePreference) localDns.getValue();
        }

        public TwoStatePreference alternateDnsPreference() {
            return (TwoStatePreference) fakeDns.getValue();
        }

        public void showMessageDialog(String title, String message, boolean cancelable) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
