/*
 * Each instance binds one settings fragment to a fixed index. Each call to get resolves that index
 * to a preference by its key and casts the result to the CheckBoxPreference, EditTextPreference or
 * ListPreference type its entry expects. The lookup runs on every call; nothing is stored here.
 */
package unnamed;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.belvetec.ang.ui.SettingsActivity;

/**
 * Looks up one of the settings screen's preferences, chosen by index.
 */
public final class SettingsPreferenceSupplier implements ClickCallback {
    /**
     * Indexes 0 through 28 name distinct keys; every other value, negative ones included, falls
     * through to the pref_hev_tunnel_loglevel list.
     */
    public final int index;
    public final SettingsActivity.SettingsFragment fragment;

    public SettingsPreferenceSupplier(SettingsActivity.SettingsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * findPreference yields null for a key absent from the screen, and the cast passes null
     * through; a preference of another type under the key throws ClassCastException.
     */
    @Override
    public final Object get() {
        int index = this.index;
        PreferenceFragmentCompat host = this.fragment;
        switch (index) {
            case 0:
                // Index 0 is the local DNS switch; indexes 1 to 4 cover the mux toggle, its two
                // concurrency fields and the XUDP QUIC list.
                return (CheckBoxPreference) host.findPreference("pref_local_dns_enabled");
            case 1:
                return (CheckBoxPreference) host.findPreference("pref_mux_enabled");
            case 2:
                return (EditTextPreference) host.findPreference("pref_mux_concurrency");
            case 3:
                return (EditTextPreference) host.findPreference("pref_mux_xudp_concurrency");
            case 4:
                return (ListPreference) host.findPreference("pref_mux_xudp_quic");
            case 5:
                // Indexes 5 to 8 cover the fragment toggle, the packets list, and the length and
                // interval fields.
                return (CheckBoxPreference) host.findPreference("pref_fragment_enabled");
            case 6:
                return (ListPreference) host.findPreference("pref_fragment_packets");
            case 7:
                return (EditTextPreference) host.findPreference("pref_fragment_length");
            case 8:
                return (EditTextPreference) host.findPreference("pref_fragment_interval");
            case 9:
                // Indexes 9 and 10 pair the subscription auto-update toggle with its interval
                // field.
                return (CheckBoxPreference) host.findPreference("pref_auto_update_subscription");
            case 10:
                return (EditTextPreference) host.findPreference("pref_auto_update_interval");
            case 11:
                return (CheckBoxPreference) host.findPreference("pref_fake_dns_enabled");
            case 12:
                return (CheckBoxPreference) host.findPreference("pref_auto_switch_on_failure");
            case 13:
                return (CheckBoxPreference) host.findPreference("pref_malware_block_enabled");
            case 14:
                // Index 14 is the local proxy switch; indexes 15 to 19 are the SOCKS port,
                // dynamic-port switch, user name, password and UDP toggle.
                return (CheckBoxPreference) host.findPreference("pref_enable_local_proxy");
            case 15:
                return (EditTextPreference) host.findPreference("pref_socks_port");
            case 16:
                return (CheckBoxPreference) host.findPreference("pref_dynamic_socks_port");
            case 17:
                return (EditTextPreference) host.findPreference("pref_socks_username");
            case 18:
                return (EditTextPreference) host.findPreference("pref_socks_password");
            case 19:
                return (CheckBoxPreference) host.findPreference("pref_socks_enable_udp");
            case 20:
                return (CheckBoxPreference) host.findPreference("pref_proxy_sharing_enabled");
            case 21:
                // Indexes 21 to 24 hold the remote DNS field, the append-HTTP-proxy switch, and
                // the domestic DNS and DNS hosts fields.
                return (EditTextPreference) host.findPreference("pref_remote_dns");
            case 22:
                return (CheckBoxPreference) host.findPreference("pref_append_http_proxy");
            case 23:
                return (EditTextPreference) host.findPreference("pref_domestic_dns");
            case 24:
                return (EditTextPreference) host.findPreference("pref_dns_hosts");
            case 25:
                // Indexes 25 to 27 are the delay test URL, real ping concurrency and IP API URL
                // fields; 28 is the mode list.
                return (EditTextPreference) host.findPreference("pref_delay_test_url");
            case 26:
                return (EditTextPreference) host.findPreference("pref_real_ping_concurrency");
            case 27:
                return (EditTextPreference) host.findPreference("pref_ip_api_url");
            case 28:
                return (ListPreference) host.findPreference("pref_mode");
            default:
                return (ListPreference) host.findPreference("pref_hev_tunnel_loglevel");
        }
    }
}
