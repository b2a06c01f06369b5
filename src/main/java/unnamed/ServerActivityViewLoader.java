/*
 * Supplies one resource of the ServerActivity per instance. The id given at construction picks
 * either a view lookup by resource id or a string array from the activity's resources. Nothing is
 * cached, so each get call repeats the lookup or array load, and callers that want one shared
 * value must keep it themselves. The class fills the ClickCallback contract by implementing only
 * get.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.ServerActivity;

public final class ServerActivityViewLoader implements ClickCallback {
    /**
     * Selector for get: 0 through 28 map to specific resources, and any other value, negatives
     * included, returns the browser dialer mode array.
     */
    public final int id;

    public final ServerActivity activity;

    public ServerActivityViewLoader(ServerActivity serverActivity, int i) {
        this.id = i;
        this.activity = serverActivity;
    }

    /**
     * View cases use findViewById, which returns null when the activity's current layout has no
     * view with that id, so a call made before the layout is set yields null for those ids.
     */
    @Override
    public Object get() {
        switch (this.id) {
            case 0:
                // Each cast must match the widget in the layout; if the id names a different
                // widget type, the call throws ClassCastException.
                return (EditText) this.activity.findViewById(R.id.et_short_id);
            case 1:
                return (LinearLayout) this.activity.findViewById(R.id.lay_short_id);
            case 2:
                return (EditText) this.activity.findViewById(R.id.et_spider_x);
            case 3:
                // Array cases read only resources, so unlike the view cases they do not depend on
                // which layout is showing.
                return this.activity.getResources().getStringArray(R.array.allowinsecures);
            case 4:
                return (LinearLayout) this.activity.findViewById(R.id.lay_spider_x);
            case 5:
                return (EditText) this.activity.findViewById(R.id.et_mldsa65_verify);
            case 6:
                return (LinearLayout) this.activity.findViewById(R.id.lay_mldsa65_verify);
            case 7:
                return (EditText) this.activity.findViewById(R.id.et_reserved1);
            case 8:
                return this.activity.getResources().getStringArray(R.array.securitys);
            case 9:
                return (EditText) this.activity.findViewById(R.id.et_local_address);
            case 10:
                return (EditText) this.activity.findViewById(R.id.et_local_mtu);
            case 11:
                return (EditText) this.activity.findViewById(R.id.et_obfs_password);
            case 12:
                return (EditText) this.activity.findViewById(R.id.et_port_hop);
            case 13:
                return (EditText) this.activity.findViewById(R.id.et_port_hop_interval);
            case 14:
                return this.activity.getResources().getStringArray(R.array.streamsecurity_utls);
            case 15:
                return (EditText) this.activity.findViewById(R.id.et_pinsha256);
            case 16:
                return (EditText) this.activity.findViewById(R.id.et_bandwidth_down);
            case 17:
                return (EditText) this.activity.findViewById(R.id.et_bandwidth_up);
            case 18:
                return (EditText) this.activity.findViewById(R.id.et_extra);
            case 19:
                return (LinearLayout) this.activity.findViewById(R.id.layout_extra);
            case 20:
                return this.activity.getResources().getStringArray(R.array.ss_securitys);
            case 21:
                return (LinearLayout) this.activity.findViewById(R.id.layout_browser_dialer);
            case 22:
                // The only Spinner lookup; every other view case returns an EditText or a
                // LinearLayout.
                return (Spinner) this.activity.findViewById(R.id.sp_browser_dialer_mode);
            case 23:
                return this.activity.getResources().getStringArray(R.array.flows);
            case 24:
                return this.activity.getResources().getStringArray(R.array.networks);
            case 25:
                return this.activity.getResources().getStringArray(R.array.streamsecurity_alpn);
            case 26:
                return this.activity.getResources().getStringArray(R.array.header_type_tcp);
            case 27:
                return this.activity.getResources().getStringArray(R.array.header_type_kcp_and_quic);
            case 28:
                return this.activity.getResources().getStringArray(R.array.xhttp_mode);
            // Covers 29 and every out-of-range id, so a mistyped id quietly returns this array
            // instead of failing.
            default:
                return this.activity.getResources().getStringArray(R.array.browser_dialer_mode);
        }
    }
}
