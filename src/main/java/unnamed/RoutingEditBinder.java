/*
 * Supplies values for RoutingEditActivity by selector. Selector 0 inflates the routing edit layout
 * and binds its root and twelve child views into an ActivityRoutingEditBinding. Any other selector
 * returns the position extra from the activity's intent. Views are looked up in a fixed order, and
 * the first one not found stops the chain and names itself in the failure message.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.RoutingEditActivity;

public final class RoutingEditBinder implements ClickCallback {
    /**
     * 0 selects the view binding, and any other value selects the position extra.
     */
    public final int selector;
    public final RoutingEditActivity activity;

    public RoutingEditBinder(RoutingEditActivity routingEditActivity, int selector) {
        this.selector = selector;
        this.activity = routingEditActivity;
    }

    @Override
    public final Object get() {
        int n = this.selector;
        RoutingEditActivity routingEditActivity = this.activity;

        switch (n) {
            case 0: {
                LayoutInflater layoutInflater = routingEditActivity.getLayoutInflater();
                ActivityRoutingEditBinding activityRoutingEditBinding = null;
                // Inflated with no parent and attachToRoot false, so the root is returned
                // detached. It is later cast to LinearLayout, so the layout root must be one.
                View view = layoutInflater.inflate(R.layout.activity_routing_edit, null, false);
                // Tracks the id of the view being looked up, for the error message
                int missingId = R.id.btn_outbound_tag_dropdown;
                // Each cast runs as soon as a view is found, so a view with the right ID but the
                // wrong class throws ClassCastException rather than reaching the missing-view
                // message.
                ImageButton btnOutboundTagDropdown = (ImageButton) ViewLookup.findChildViewById(view, R.id.btn_outbound_tag_dropdown);
                if (btnOutboundTagDropdown != null) {
                    // missingId is moved ahead of each lookup. For example, if et_ip is absent,
                    // the chain stops right after et_domain is found and the message names et_ip.
                    missingId = R.id.btn_process_picker;
                    ImageButton btnProcessPicker = (ImageButton) ViewLookup.findChildViewById(view, R.id.btn_process_picker);
                    if (btnProcessPicker != null) {
                        missingId = R.id.chk_locked;
                        SwitchCompat chkLocked = (SwitchCompat) ViewLookup.findChildViewById(view, R.id.chk_locked);
                        if (chkLocked != null) {
                            missingId = R.id.et_domain;
                            EditText etDomain = (EditText) ViewLookup.findChildViewById(view, R.id.et_domain);
                            if (etDomain != null) {
                                missingId = R.id.et_ip;
                                EditText etIp = (EditText) ViewLookup.findChildViewById(view, R.id.et_ip);
                                if (etIp != null) {
                                    missingId = R.id.et_network;
                                    EditText etNetwork = (EditText) ViewLookup.findChildViewById(view, R.id.et_network);
                                    if (etNetwork != null) {
                                        missingId = R.id.et_port;
                                        EditText etPort = (EditText) ViewLookup.findChildViewById(view, R.id.et_port);
                                        if (etPort != null) {
                                            missingId = R.id.et_process;
                                            EditText etProcess = (EditText) ViewLookup.findChildViewById(view, R.id.et_process);
                                            if (etProcess != null) {
                                                missingId = R.id.et_protocol;
                                                EditText etProtocol = (EditText) ViewLookup.findChildViewById(view, R.id.et_protocol);
                                                if (etProtocol != null) {
                                                    missingId = R.id.et_remarks;
                                                    EditText etRemarks = (EditText) ViewLookup.findChildViewById(view, R.id.et_remarks);
                                                    if (etRemarks != null) {
                                                        missingId = R.id.sp_outbound_tag;
                                                        AutoCompleteTextView spOutboundTag = (AutoCompleteTextView) ViewLookup.findChildViewById(view,
                                                                R.id.sp_outbound_tag);
                                                        if (spOutboundTag != null) {
                                                            missingId = R.id.toolbar;
                                                            Toolbar toolbar = (Toolbar) ViewLookup.findChildViewById(view, R.id.toolbar);
                                                            if (toolbar != null) {
                                                                // Reached only when all twelve lookups succeed.
                                                                return new ActivityRoutingEditBinding((LinearLayout) view,
                                                                        btnOutboundTagDropdown, btnProcessPicker, chkLocked,
                                                                        etDomain, etIp, etNetwork, etPort, etProcess,
                                                                        etProtocol, etRemarks, spOutboundTag, toolbar);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // getResourceName gives the full package:type/entry name of the ID that was not
                // found. activityRoutingEditBinding is never assigned, so if fail returns, null is
                // returned.
                ViewErrors.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
                return activityRoutingEditBinding;
            }
            default: {
                // Boxed to Integer, with -1 when the intent has no position extra.
                return routingEditActivity.getIntent()
                        .getIntExtra("position", -1);
            }
        }
    }
}
