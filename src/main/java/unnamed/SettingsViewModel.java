/*
 * Mirrors changes in the app's default shared preferences into AppConfigHandler.settingsStorage()
 * and reacts to some of them. For keys in allPrefKeys, onSharedPreferenceChanged first compares
 * the new preference value with the value still held in storage. It then writes the new value to
 * storage by key and applies night mode or reschedules subscription updates for their keys.
 * Finally, if the value had differed, it cancels any running sync job and launches a new one.
 * onCleared removes the listener, which ends these callbacks. The comparison must come before the
 * write, since after it both sides would always match.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlinx.coroutines.Job;

public final class SettingsViewModel extends AndroidViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * String-valued settings. A change to one is compared as a string against storage, using the
     * per-key default chosen in onSharedPreferenceChanged.
     */
    public static final Set<String> stringPrefKeys = SetsKt.setOf(new String[]{
        "pref_mode", "pref_vpn_dns", "pref_vpn_bypass_lan", "pref_vpn_interface_address_config_index", 
        "pref_vpn_mtu", "pref_remote_dns", "pref_domestic_dns", "pref_dns_hosts", "pref_local_dns_port",
        "pref_socks_port", "pref_socks_username", "pref_socks_password", "pref_core_loglevel", 
        "pref_outbound_domain_resolve_method", "pref_routing_domain_strategy", "pref_fragment_packets",
        "pref_fragment_length", "pref_fragment_interval", "pref_mux_concurrency", "pref_mux_xudp_concurrency",
        "pref_mux_xudp_quic", "pref_hev_tunnel_loglevel", "pref_hev_tunnel_rw_timeout"
    });
    /**
     * Boolean settings whose missing value counts as true when checking for a change.
     */
    public static final Set<String> defaultTrueBoolKeys = SetsKt.setOf(new String[]{
        "pref_enable_local_proxy", "pref_socks_enable_udp", "pref_sniffing_enabled",
        "pref_local_dns_enabled", "pref_fake_dns_enabled"
    });
    /**
     * Boolean settings whose missing value counts as false when checking for a change.
     */
    public static final Set<String> defaultFalseBoolKeys = SetsKt.setOf(new String[]{
        "pref_malware_block_enabled", "pref_route_only_enabled", "pref_proxy_sharing_enabled",
        "pref_use_hev_tunnel", "pref_append_http_proxy", "pref_allow_insecure", "pref_ipv6_enabled",
        "pref_prefer_ipv6", "pref_dynamic_socks_port", "pref_bypass_apps", "pref_fragment_enabled",
        "pref_use_xray_tunnel", "pref_mux_enabled"
    });
    /**
     * Only keys in this union can set needsSync. Other keys handled below, such as pref_language
     * or pref_ui_mode_night, are stored but never trigger a sync.
     */
    public static final Set<String> allPrefKeys = 
        SetsKt.plus(SetsKt.plus(stringPrefKeys, defaultTrueBoolKeys), defaultFalseBoolKeys);
    /**
     * The last launched sync coroutine, kept so that the next differing change can cancel it; null
     * until the first such change.
     */
    public Job syncJob;

    public SettingsViewModel(Application application) {
        super(application);
    }

    /** The application, for restarting the service after a change. */
    public final Application getApp() {
        return getApplication();
    }

    /**
     * Runs when the view model is discarded. Unregistering here stops storage writes and sync
     * launches for later preference changes.
     */
    @Override
    public final void onCleared() {
        Context context = getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Whether the changed value differs from the stored one.
        boolean needsSync = false;
        // A null key skips the comparison, the mirroring and every key-specific action below.
        if (key != null && allPrefKeys.contains(key)) {
            if (stringPrefKeys.contains(key)) {
                String defaultValue;
                // These defaults are used only for this comparison. The same default feeds both
                // sides, so a key absent from both storage and preferences compares equal. Keys
                // with no case here, such as pref_dns_hosts or the SOCKS credentials, default to
                // the empty string.
                switch (key) {
                    case "pref_remote_dns":
                        defaultValue = "https://dns.google/dns-query";
                        break;
                    case "pref_fragment_interval":
                        defaultValue = "10-20";
                        break;
                    case "pref_hev_tunnel_rw_timeout":
                        defaultValue = "300000";
                        break;
                    case "pref_mode":
                        defaultValue = "VPN";
                        break;
                    case "pref_outbound_domain_resolve_method":
                        defaultValue = "1";
                        break;
                    case "pref_mux_concurrency":
                        defaultValue = "8";
                        break;
                    case "pref_vpn_dns":
                        defaultValue = "8.8.4.4,8.8.8.8";
                        break;
                    case "pref_vpn_mtu":
                        defaultValue = "1500";
                        break;
                    case "pref_local_dns_port":
                        defaultValue = "10853";
                        break;
                    case "pref_routing_domain_strategy":
                        defaultValue = "AsIs";
                        break;
                    case "pref_mux_xudp_concurrency":
                        defaultValue = "8";
                        break;
                    case "pref_fragment_packets":
                        defaultValue = "tlshello";
                        break;
                    case "pref_fragment_length":
                        defaultValue = "50-100";
                        break;
                    case "pref_domestic_dns":
                        defaultValue = "223.5.5.5";
                        break;
                    case "pref_core_loglevel":
                        defaultValue = "warning";
                        break;
                    case "pref_hev_tunnel_loglevel":
                        defaultValue = "none";
                        break;
                    case "pref_socks_port":
                        defaultValue = "10808";
                        break;
                    case "pref_vpn_bypass_lan":
                        defaultValue = "1";
                        break;
                    case "pref_mux_xudp_quic":
                        defaultValue = "reject";
                        break;
                    case "pref_vpn_interface_address_config_index":
                        defaultValue = "0";
                        break;
                    default:
                        defaultValue = "";
                        break;
                }
                // A null from storage falls back to the default, as does a null from preferences
                // below, so equals is never called on null.
                String storedValue = AppConfigHandler.settingsStorage().decodeString(key, defaultValue);
                if (storedValue == null) {
                    storedValue = defaultValue;
                }
                String currentValue = sharedPreferences.getString(key, defaultValue);
                // Example: storage holds pref_vpn_mtu "1500" and the user enters "1400". The
                // strings differ, so needsSync becomes true, whereas saving "1500" again leaves it
                // false.
                if (!storedValue.equals(currentValue != null ? currentValue : defaultValue)) {
                    needsSync = true;
                }
            } else if (defaultTrueBoolKeys.contains(key)) {
                // For true-default booleans a value missing on either side reads as true, so an
                // unset key and an explicit true compare equal.
                boolean storedBool = AppConfigHandler.settingsStorage().decodeBool(key, true);
                if (storedBool != sharedPreferences.getBoolean(key, true)) {
                    needsSync = true;
                }
            } else if (defaultFalseBoolKeys.contains(key)) {
                // Same check with false as the missing value. Toggling pref_mux_enabled from a
                // stored false to true sets needsSync.
                boolean storedBool = AppConfigHandler.settingsStorage().decodeBool(key, false);
                if (storedBool != sharedPreferences.getBoolean(key, false)) {
                    needsSync = true;
                }
            }
        }

        // Mirror the changed value into the app's storage.
        if (key != null) {
            // Each listed key is copied to storage as the type it is read as; unlisted keys are
            // not mirrored. This write comes after the comparison above, which is why that
            // comparison still sees the old stored value.
            switch (key) {
                case "pref_mode":
                case "pref_remote_dns":
                case "pref_vpn_dns":
                case "pref_vpn_mtu":
                case "pref_local_dns_port":
                case "pref_routing_domain_strategy":
                case "pref_ip_api_url":
                case "pref_delay_test_url":
                case "pref_domestic_dns":
                case "pref_core_loglevel":
                case "pref_socks_username":
                case "pref_socks_password":
                case "pref_ui_mode_night":
                case "pref_socks_port":
                case "pref_vpn_bypass_lan":
                case "pref_mux_xudp_quic":
                case "pref_vpn_interface_address_config_index":
                case "pref_language":
                case "pref_fragment_packets":
                case "pref_fragment_length":
                case "pref_fragment_interval":
                case "pref_outbound_domain_resolve_method":
                case "pref_intelligent_selection_method":
                case "pref_node_diagnosis_urls":
                case "pref_real_ping_concurrency":
                case "pref_hev_tunnel_rw_timeout":
                case "pref_dns_hosts":
                case "pref_auto_update_interval":
                case "pref_hev_tunnel_loglevel":
                    // String settings are read with an empty-string default here rather than the
                    // comparison defaults above, so a missing preference is stored as the empty
                    // string.
                    String strVal = sharedPreferences.getString(key, "");
                    AppConfigHandler.settingsStorage().encode(key, strVal);
                    break;
                case "pref_mux_concurrency":
                case "pref_mux_xudp_concurrency":
                    // The two mux concurrency values fall back to "8" when missing.
                    String concurrencyVal = sharedPreferences.getString(key, "8");
                    AppConfigHandler.settingsStorage().encode(key, concurrencyVal);
                    break;
                case "pref_server_test":
                case "pref_confirm_remove":
                case "pref_double_column_display":
                case "pref_is_booted":
                case "pref_start_scan_immediate":
                case "pref_auto_switch_on_failure":
                case "pref_route_only_enabled":
                case "pref_malware_block_enabled":
                case "pref_proxy_sharing_enabled":
                case "pref_use_hev_tunnel":
                case "pref_append_http_proxy":
                case "pref_allow_insecure":
                case "pref_ipv6_enabled":
                case "pref_prefer_ipv6":
                case "pref_dynamic_socks_port":
                case "pref_bypass_apps":
                case "pref_fragment_enabled":
                case "pref_use_xray_tunnel":
                case "pref_auto_update_subscription":
                case "pref_mux_enabled":
                    // Booleans in this group are stored as false when the preference is missing.
                    boolean boolVal = sharedPreferences.getBoolean(key, false);
                    AppConfigHandler.settingsStorage().encode(key, boolVal);
                    break;
                case "update_frequency":
                    // update_frequency falls back to "Manual" when missing.
                    String freqVal = sharedPreferences.getString(key, "Manual");
                    AppConfigHandler.settingsStorage().encode(key, freqVal);
                    break;
                case "pref_socks_enable_udp":
                case "pref_sniffing_enabled":
                case "pref_enable_local_proxy":
                case "pref_local_dns_enabled":
                case "pref_fake_dns_enabled":
                case "pref_free_profile_enabled":
                case "pref_group_all_display":
                case "pref_speed_enabled":
                case "pref_quick_start_guide_enabled":
                case "pref_home_diagnosis_button_enabled":
                    if (!key.equals("pref_local_dns_enabled")) {
                        key.equals("pref_fake_dns_enabled");
                    }
                    // This group is stored as true when the preference is missing, which matches
                    // defaultTrueBoolKeys for the keys they share.
                    boolean trueBoolVal = sharedPreferences.getBoolean(key, true);
                    AppConfigHandler.settingsStorage().encode(key, trueBoolVal);
                    break;
            }
        }

        // Night mode is applied only after the new value has been written to storage.
        if (CommonUtils.areEqual(key, "pref_ui_mode_night")) {
            LocalProxyManager.applyNightMode();
        }

        // The global auto-update switch and interval reschedule every subscription's periodic update.
        if (CommonUtils.areEqual(key, "pref_auto_update_subscription") || CommonUtils.areEqual(key, "pref_auto_update_interval")) {
            SubscriptionUpdateScheduler.sync(null, 1);
        }

        // Only a change that differed from storage launches a sync. A running job is cancelled
        // first, so quick successive changes leave only the newest sync running.
        if (needsSync) {
            Job previousJob = this.syncJob;
            if (previousJob != null) {
                previousJob.cancel(null);
            }
            // The new job runs in the scope that CommonUtils.viewModelScope returns for this view
            // model, and its handle replaces the old one.
            this.syncJob = CoroutineBuilders.launch(CommonUtils.viewModelScope(this), null, null, new CoroutineBlock(this, null, 13
            ), 3);
        }
    }
}
