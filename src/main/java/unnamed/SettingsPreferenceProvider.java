/*
 * Looks up one preference from a SettingsActivity.SettingsFragment by key, with the key chosen by
 * an index fixed at construction. Each get call runs a fresh findPreference, so it returns null
 * while the fragment has no preference with that key.
 */
package unnamed;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import com.belvetec.ang.ui.SettingsActivity;

public final class SettingsPreferenceProvider implements ClickCallback {

    /**
     * Values 0 to 9 each pick a key as mapped in get; every other value, negatives included, picks
     * the language list.
     */
    public final int index;
    public final SettingsActivity.SettingsFragment fragment;

    public SettingsPreferenceProvider(SettingsActivity.SettingsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object get() {
        int i = index;
        SettingsActivity.SettingsFragment fragment = this.fragment;
        switch (i) {
            case 0:
                // The casts only check the type, since get returns Object; a preference of another
                // class under a key throws ClassCastException.
                return (EditTextPreference) fragment.findPreference("pref_hev_tunnel_rw_timeout");
            case 1:
                return (CheckBoxPreference) fragment.findPreference("pref_use_hev_tunnel");
            case 2:
                return (CheckBoxPreference) fragment.findPreference("pref_use_xray_tunnel");
            case 3:
                return (EditTextPreference) fragment.findPreference("pref_local_dns_port");
            case 4:
                return (ListPreference) fragment.findPreference("pref_ui_mode_night");
            case 5:
                return (EditTextPreference) fragment.findPreference("pref_vpn_dns");
            case 6:
                // This key has no cast, so any preference type is accepted.
                return fragment.findPreference("pref_vpn_dns_conflict");
            case 7:
                return (ListPreference) fragment.findPreference("pref_vpn_bypass_lan");
            case 8:
                return (ListPreference) fragment.findPreference("pref_vpn_interface_address_config_index");
            case 9:
                return (EditTextPreference) fragment.findPreference("pref_vpn_mtu");
            default:
                return (ListPreference) fragment.findPreference("pref_language");
        }
    }
}
